/*
 * Shows a screen of collapsible text sections and a back button. Each of the 18 sections has three
 * views: a LinearLayout header, a TextView body and an ImageView arrow. initViews looks up all of
 * them and registers this activity as the click listener on every header. onClick then flips the
 * clicked section's body between VISIBLE and GONE and sets the arrow to match. onClick reads
 * fields that only initViews assigns, so a header click before initViews has run would throw a
 * NullPointerException.
 */
package com.lorraria.byh.activity.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

/**
 * View.setBackground, used throughout onClick, was added in API 16; these annotations mark the
 * class as targeting that level and silence the lint warning about newer API calls.
 */
@TargetApi(16)
@SuppressLint("NewApi")
public class YongHuXieYiActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Header rows. Each one is paired with the TextView and ImageView of the same name stem
     * declared below, and its layout id is the value the switch in onClick matches on.
     */
    private LinearLayout jieshao, jieshi;
    private LinearLayout yonghu, huiyuan, fuwuyiding, quxiao, yiwu, fukuan,
            zhize, peichang, shuju;
    private LinearLayout jiufen, zige, qiansan, quanli, qita, falv, sifa;

    /**
     * Section bodies whose visibility onClick toggles. Their starting visibility comes from the
     * layout; no code in this class sets it.
     */
    private TextView jieshaoContent, jieshiContent, yonghuContent, huiyuanContent,
            fuwuContent, quxiaoContent, yiwuContent, fukuanContent;
    private TextView zhizeContent, peichangContent, shujuContent, jiufenContent,
            zigeContent, qiansanContent, quanliContent, qitaContent;
    private TextView falvContent, sifaContent;

    /**
     * Arrow icons. onClick sets the background to R.drawable.up while the body is shown and to
     * R.drawable.down while it is hidden.
     */
    private ImageView jieshaoImage, jieshiImage, yonghuImage, huiyuanImage, fuwuImage, quxiaoImage,
            yiwuImage, fukuanImage;
    private ImageView zhizeImage, peichangImage, shujuImage, jiufenImage, zigeImage, qiansanImage,
            quanliImage, qitaImage;
    private ImageView falvImage, sifaImage;

    /**
     * Adds nothing to the superclass call; the layout and view setup come from the overridden
     * setContent and initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setContent() {
        // Besides returning the layout, this assigns the inherited context field to this activity.
        context = this;
        // This layout must contain every id looked up in initViews and the title ids used in
        // onClick.
        return R.layout.activity_yonghuxieyi;
    }

    /**
     * Binds the 54 section views and registers the 18 header click listeners; onClick depends on
     * every field assigned here.
     */
    @Override
    protected void initViews() {
        // findViewById returns null for an id missing from the layout, and a cast fails if the
        // view type differs. A missing header then throws at its setOnClickListener call below,
        // while a missing body or arrow throws only on its first click.
        jieshao = (LinearLayout) findViewById(R.id.jieshao);
        jieshaoContent = (TextView) findViewById(R.id.jieshao_content);
        jieshaoImage = (ImageView) findViewById(R.id.jieshao_image);
        // The jieshi header and body use the mingcijieshi ids, but the arrow uses jieshi_image.
        // The field name and the layout id differ here, so onClick must keep matching on
        // R.id.mingcijieshi.
        jieshi = (LinearLayout) findViewById(R.id.mingcijieshi);
        jieshiContent = (TextView) findViewById(R.id.mingcijieshi_content);
        jieshiImage = (ImageView) findViewById(R.id.jieshi_image);

        yonghu = (LinearLayout) findViewById(R.id.yonghu);
        yonghuContent = (TextView) findViewById(R.id.yonghu_content);
        yonghuImage = (ImageView) findViewById(R.id.yonghu_image);
        huiyuan = (LinearLayout) findViewById(R.id.huiyuan);
        huiyuanContent = (TextView) findViewById(R.id.huiyuan_content);
        huiyuanImage = (ImageView) findViewById(R.id.huiyuan_image);

        // The field is spelled fuwuyiding, but the layout id is fuwuyuding. The body and arrow use
        // the shorter fuwu_ ids.
        fuwuyiding = (LinearLayout) findViewById(R.id.fuwuyuding);
        fuwuContent = (TextView) findViewById(R.id.fuwu_content);
        fuwuImage = (ImageView) findViewById(R.id.fuwu_image);
        // The field quxiao is bound to the id quxiaoyuding, which is the id its case in onClick
        // tests.
        quxiao = (LinearLayout) findViewById(R.id.quxiaoyuding);
        quxiaoContent = (TextView) findViewById(R.id.quxiao_content);
        quxiaoImage = (ImageView) findViewById(R.id.quxiao_image);
        yiwu = (LinearLayout) findViewById(R.id.yiwu);
        yiwuContent = (TextView) findViewById(R.id.yiwu_content);
        yiwuImage = (ImageView) findViewById(R.id.yiwu_image);
        fukuan = (LinearLayout) findViewById(R.id.fukuan);
        fukuanContent = (TextView) findViewById(R.id.fukuan_content);
        fukuanImage = (ImageView) findViewById(R.id.fukuan_image);

        zhize = (LinearLayout) findViewById(R.id.zhize);
        zhizeContent = (TextView) findViewById(R.id.zhize_content);
        zhizeImage = (ImageView) findViewById(R.id.zhize_image);
        peichang = (LinearLayout) findViewById(R.id.peichang);
        peichangContent = (TextView) findViewById(R.id.peichang_content);
        peichangImage = (ImageView) findViewById(R.id.peichang_image);
        shuju = (LinearLayout) findViewById(R.id.shuju);
        shujuContent = (TextView) findViewById(R.id.shuju_content);
        shujuImage = (ImageView) findViewById(R.id.shuju_image);

        jiufen = (LinearLayout) findViewById(R.id.jiufen);
        jiufenContent = (TextView) findViewById(R.id.jiufen_content);
        jiufenImage = (ImageView) findViewById(R.id.jiufen_image);
        zige = (LinearLayout) findViewById(R.id.zige);
        zigeContent = (TextView) findViewById(R.id.zige_content);
        zigeImage = (ImageView) findViewById(R.id.zige_image);
        qiansan = (LinearLayout) findViewById(R.id.qiansan);
        qiansanContent = (TextView) findViewById(R.id.qiansan_content);
        qiansanImage = (ImageView) findViewById(R.id.qiansan_image);
        quanli = (LinearLayout) findViewById(R.id.quanli);
        quanliContent = (TextView) findViewById(R.id.quanli_content);
        quanliImage = (ImageView) findViewById(R.id.quanli_image);
        qita = (LinearLayout) findViewById(R.id.qita);
        qitaContent = (TextView) findViewById(R.id.qita_content);
        qitaImage = (ImageView) findViewById(R.id.qita_image);
        falv = (LinearLayout) findViewById(R.id.falv);
        falvContent = (TextView) findViewById(R.id.falv_content);
        falvImage = (ImageView) findViewById(R.id.falv_image);
        sifa = (LinearLayout) findViewById(R.id.sifa);
        sifaContent = (TextView) findViewById(R.id.sifa_content);
        sifaImage = (ImageView) findViewById(R.id.sifa_image);

        // One listener, this activity, serves all 18 headers. Without a header's line here,
        // clicking that header never reaches onClick and its body stays in its layout state.
        jieshao.setOnClickListener(this);
        jieshi.setOnClickListener(this);
        yonghu.setOnClickListener(this);
        huiyuan.setOnClickListener(this);
        fuwuyiding.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        yiwu.setOnClickListener(this);
        fukuan.setOnClickListener(this);
        zhize.setOnClickListener(this);
        peichang.setOnClickListener(this);
        shuju.setOnClickListener(this);
        jiufen.setOnClickListener(this);
        zige.setOnClickListener(this);
        qiansan.setOnClickListener(this);
        quanli.setOnClickListener(this);
        qita.setOnClickListener(this);
        falv.setOnClickListener(this);
        sifa.setOnClickListener(this);
    }

    /**
     * Wires the inherited title views. The back view shares the same onClick as the section
     * headers.
     */
    @Override
    protected void setTitleBar() {
        // A click here reaches the finish() case in onClick only when this view's id is
        // title_imageview_goback.
        titleBackImageView.setOnClickListener(this);
        // The title is set as a literal string, not a string resource.
        titleTextView.setText("用户协议");
    }

    /**
     * Dispatches on the clicked view's id. Every section case runs the same show-or-hide template
     * on that section's body and arrow.
     */
    @Override
    @TargetApi(16)
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // A switch on R.id values compiles only while those ids are constant fields. Any id
        // without a case falls through the switch and does nothing.
        switch (v.getId()) {

            // Closes this screen. This case is reached through the listener added in setTitleBar.
            case R.id.title_imageview_goback:
                finish();
                break;
            // For example, if the layout starts this body GONE, the first click makes it VISIBLE
            // with the up arrow, and a second click hides it again with the down arrow.
            case R.id.yonghu:
                // Only VISIBLE counts as open. A body left INVISIBLE, for instance by the layout,
                // takes the else branch and becomes VISIBLE on its first click.
                if (yonghuContent.getVisibility() == View.VISIBLE) {
                    yonghuContent.setVisibility(View.GONE);
                    // The arrow is drawn as the ImageView background, not its src, so any src
                    // image set in the layout would be drawn on top of it. The drawable is loaded
                    // from resources again on every click.
                    yonghuImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    yonghuContent.setVisibility(View.VISIBLE);
                    yonghuImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;

            // Case order does not matter, because each case matches exactly one header id. It
            // differs from the binding order in initViews.
            case R.id.jieshao:
                if (jieshaoContent.getVisibility() == View.VISIBLE) {
                    jieshaoContent.setVisibility(View.GONE);
                    jieshaoImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    jieshaoContent.setVisibility(View.VISIBLE);
                    jieshaoImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;

            // The layout id mingcijieshi leads to the jieshi fields. Renaming the fields does not
            // change this case label.
            case R.id.mingcijieshi:
                if (jieshiContent.getVisibility() == View.VISIBLE) {
                    jieshiContent.setVisibility(View.GONE);
                    jieshiImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    jieshiContent.setVisibility(View.VISIBLE);
                    jieshiImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            // Sections are independent: opening one does not close any other, so any number of
            // bodies can be shown at once.
            case R.id.huiyuan:
                if (huiyuanContent.getVisibility() == View.VISIBLE) {
                    huiyuanContent.setVisibility(View.GONE);
                    huiyuanImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    huiyuanContent.setVisibility(View.VISIBLE);
                    huiyuanImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            // The case label uses the layout spelling fuwuyuding, not the field name fuwuyiding.
            case R.id.fuwuyuding:
                if (fuwuContent.getVisibility() == View.VISIBLE) {
                    fuwuContent.setVisibility(View.GONE);
                    fuwuImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    fuwuContent.setVisibility(View.VISIBLE);
                    fuwuImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            // This case matches quxiaoyuding, the layout id bound to the quxiao field.
            case R.id.quxiaoyuding:
                if (quxiaoContent.getVisibility() == View.VISIBLE) {
                    quxiaoContent.setVisibility(View.GONE);
                    quxiaoImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    quxiaoContent.setVisibility(View.VISIBLE);
                    quxiaoImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            case R.id.yiwu:
                if (yiwuContent.getVisibility() == View.VISIBLE) {
                    yiwuContent.setVisibility(View.GONE);
                    yiwuImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    yiwuContent.setVisibility(View.VISIBLE);
                    yiwuImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            case R.id.fukuan:
                if (fukuanContent.getVisibility() == View.VISIBLE) {
                    fukuanContent.setVisibility(View.GONE);
                    fukuanImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    fukuanContent.setVisibility(View.VISIBLE);
                    fukuanImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            // Each case holds its own copy of the toggle, so changing how sections open or which
            // arrows they show means editing all 18 cases in the same way.
            case R.id.zhize:
                if (zhizeContent.getVisibility() == View.VISIBLE) {
                    zhizeContent.setVisibility(View.GONE);
                    zhizeImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    zhizeContent.setVisibility(View.VISIBLE);
                    zhizeImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }

                break;
            case R.id.peichang:
                if (peichangContent.getVisibility() == View.VISIBLE) {
                    peichangContent.setVisibility(View.GONE);
                    peichangImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    peichangContent.setVisibility(View.VISIBLE);
                    peichangImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            case R.id.shuju:
                if (shujuContent.getVisibility() == View.VISIBLE) {
                    shujuContent.setVisibility(View.GONE);
                    shujuImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    shujuContent.setVisibility(View.VISIBLE);
                    shujuImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            case R.id.jiufen:
                if (jiufenContent.getVisibility() == View.VISIBLE) {
                    jiufenContent.setVisibility(View.GONE);
                    jiufenImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    jiufenContent.setVisibility(View.VISIBLE);
                    jiufenImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            case R.id.zige:
                if (zigeContent.getVisibility() == View.VISIBLE) {
                    zigeContent.setVisibility(View.GONE);
                    zigeImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    zigeContent.setVisibility(View.VISIBLE);
                    zigeImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            case R.id.qiansan:
                if (qiansanContent.getVisibility() == View.VISIBLE) {
                    qiansanContent.setVisibility(View.GONE);
                    qiansanImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    qiansanContent.setVisibility(View.VISIBLE);
                    qiansanImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            case R.id.quanli:
                if (quanliContent.getVisibility() == View.VISIBLE) {
                    quanliContent.setVisibility(View.GONE);
                    quanliImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    quanliContent.setVisibility(View.VISIBLE);
                    quanliImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            case R.id.qita:
                if (qitaContent.getVisibility() == View.VISIBLE) {
                    qitaContent.setVisibility(View.GONE);
                    qitaImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    qitaContent.setVisibility(View.VISIBLE);
                    qitaImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            // The ids tested here and in the next case are the falv and sifa header ids bound at
            // the end of initViews.
            case R.id.falv:
                if (falvContent.getVisibility() == View.VISIBLE) {
                    falvContent.setVisibility(View.GONE);
                    falvImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    falvContent.setVisibility(View.VISIBLE);
                    falvImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
            // A new section needs four matching edits: the three fields, their lookups in
            // initViews, a setOnClickListener call, and a case here keyed on the header's layout
            // id.
            case R.id.sifa:
                if (sifaContent.getVisibility() == View.VISIBLE) {
                    sifaContent.setVisibility(View.GONE);
                    sifaImage.setBackground(getResources().getDrawable(
                            R.drawable.down));
                } else {
                    sifaContent.setVisibility(View.VISIBLE);
                    sifaImage.setBackground(getResources().getDrawable(
                            R.drawable.up));
                }
                break;
        }
    }

}
