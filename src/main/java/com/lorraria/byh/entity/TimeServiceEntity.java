package com.lorraria.byh.entity;

/**
 * Element of bean/TimeServiceBean.data, which nothing reads.
 */
public class TimeServiceEntity {
}
