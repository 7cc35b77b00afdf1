/*
 * Stores fourteen private values, six int and eight String, each exposed through a getter and
 * setter pair that copies the value straight in or out. None of the accessors validate, convert or
 * depend on another field, so the fields can be set in any order.
 */
package com.lorraria.byh.entity;

public class ServiceBean
{
    /**
     * Until a setter runs, the int fields read 0 and the String fields read null. An unset int
     * therefore looks the same as a real 0.
     */
    private int id;
    private String classname;
    private String state;
    private String singlerate;
    private int cs;
    private int cjl;
    private String url;
    private int bt;
    /**
     * These three values and sum are kept as String, so any arithmetic on them needs parsing and a
     * null check by the caller.
     */
    private String zsum;
    private String rsum;
    private String bsum;
    private int dan;
    private int type;
    private String sum;

    public String getSinglerate()
    {
        return singlerate;
    }

    public void setSinglerate(String singlerate)
    {
        this.singlerate = singlerate;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getClassname()
    {
        return classname;
    }

    public void setClassname(String classname)
    {
        this.classname = classname;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getType()
    {
        return type;
    }

    /**
     * The accessors for type and sum are interleaved here rather than paired, so search by name
     * instead of by position.
     */
    public String getSum()
    {
        return sum;
    }

    public void setSum(String sum)
    {
        this.sum = sum;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getDan()
    {
        return dan;
    }

    public void setDan(int dan)
    {
        this.dan = dan;
    }

    public String getBsum()
    {
        return bsum;
    }

    public void setBsum(String bsum)
    {
        this.bsum = bsum;
    }

    public String getRsum()
    {

        return rsum;
    }

    public void setRsum(String rsum)
    {
        this.rsum = rsum;
    }

    public String getZsum()
    {
        return zsum;
    }

    public void setZsum(String zsum)
    {
        this.zsum = zsum;
    }

    public int getBt()
    {
        return bt;
    }

    public void setBt(int bt)
    {
        this.bt = bt;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getCjl()
    {
        return cjl;
    }

    public void setCjl(int cjl)
    {
        this.cjl = cjl;
    }

    public int getCs()
    {
        return cs;
    }

    public void setCs(int cs)
    {
        this.cs = cs;
    }
}
