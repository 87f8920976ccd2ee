/*
 * Renders one saved diary entry on a scrollable letter-paper layout. setRes first looks up a paper
 * in the cached login configuration. It loads header, footer and tiled body backgrounds and gives
 * the rich text editor its element and margins. fillData then fills the date labels and the
 * weather and mood icons, and rebuilds the editor content from the stored text and image tags.
 * Every configured position and size is a value in thousandths of the screen width, converted to
 * pixels through the display metrics read once at construction.
 */
package com.fentevel.jnwtv.diary.common.widget.editerlayout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.boson.mylibrary.utils.UiUtils;
import com.boson.mylibrary.utils.Utils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.network.callback.ILoadBitmapCallback;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.widget.imageview.ElementImageView;
import com.fentevel.jnwtv.diary.common.widget.richediter.RichTextEditor;
import com.fentevel.jnwtv.diary.common.widget.textview.ElementTextView;
import com.fentevel.jnwtv.diary.common.widget.textview.PageTextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterEditerLayout extends NestedScrollView{

    /**
     * Receives the text and image blocks. setRickEditor gives it its element, and fillData matches
     * stored content against that element's deId.
     */
    private RichTextEditor aRichTextEditor;

    private NestedScrollView nestedScrollView;

    ImageView aImageViewHead;

    ImageView aImageVIewFoot;

    private FrameLayout mFrameLayout;

    /**
     * Read once in initParameter. Each proportional size below multiplies widthPixels by a config
     * value and divides by 1000.
     */
    private DisplayMetrics dm;

    private ReadEditorModel mReadEditorModel;

    /**
     * Lazily filled by getLogincfg and reused by every lookup in this view.
     */
    private LogincfgModel aLogincfgModel;

    public ReadEditorModel getReadEditorModel() {
        return mReadEditorModel;
    }

    ElementTextView mTextViewDay;

    ElementTextView mTextViewWeek;

    ElementTextView mTextViewDate;

    LinearLayout linear_layout;

    private IEditerImageOnClick mIEditerImageOnClick;

    ImageView mImageViewExpression;

    ImageView mImageViewWeather;

    public AdapterEditerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public AdapterEditerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdapterEditerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come first so that initWidget's findViewById calls find the children of
     * adapter_editor_item_layout.
     */
    private void init(){
        inflateLayout();
        initWidget();
        initParameter();
    }

    /**
     * Kept here as well as in the editor so that taps on the header and footer images reach the
     * same listener as taps on the editor.
     */
    private RichTextEditor.OnClickLayoutListener mOnClickLayoutListener;

    public void setOnClickLayoutListener(RichTextEditor.OnClickLayoutListener onClickLayoutListener) {
        mOnClickLayoutListener = onClickLayoutListener;
        aRichTextEditor.setOnClickLayoutListener(onClickLayoutListener);
    }

    public void setAdapterMode(boolean adapterMode) {
        aRichTextEditor.setAdapterMode(adapterMode);
    }

    /**
     * Finds the paper whose dlpId equals res and applies only the first match. An empty id, a
     * missing configuration or no match leaves the view unchanged.
     */
    public void setRes(String res){
        if(TextUtils.isEmpty(res)){
            return;
        }
        LogincfgModel logincfgModel = getLogincfg();
        if(logincfgModel!=null){
            for (int i = 0; i < logincfgModel.diaryLetterPapers.size(); i++) {
                if(res.equals(logincfgModel.diaryLetterPapers.get(i).dlpId)){
                    setRes(logincfgModel.diaryLetterPapers.get(i));
                    return;
                }
            }
        }
    }

    /**
     * 初始化不变的参数
     */
    private void initParameter() {
        this.dm = getContext().getResources().getDisplayMetrics();
    }


    public void setRes(LogincfgModel.DiaryLetterPapers aDiaryLetterPapers){
        if(aDiaryLetterPapers==null){
            return;
        }
        proxyView(aDiaryLetterPapers);
    }

    /**
     * Parses the input as yyyy-MM-dd and reformats it with the default locale. An input that does
     * not parse leaves pd null, so format throws, and fillData's catch absorbs that.
     */
    private String getDate(String date,String dataFormat) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Date pd = ft.parse(date,new ParsePosition(0));
        SimpleDateFormat targetFormat = new SimpleDateFormat(dataFormat);
        return targetFormat.format(pd);
    }

    /**
     * Rebuilds the read-only view of one entry. Any exception is printed and swallowed, so
     * whatever was filled before the failure stays on screen.
     */
    public void fillData(ReadEditorModel aReadEditorModel){
        try{
            mReadEditorModel = aReadEditorModel;
            if(!TextUtils.isEmpty(aReadEditorModel.diaryDt)){
                mTextViewDate.setText(getDate(aReadEditorModel.diaryDt,"yyyy-MM"));
                mTextViewDay.setText(getDate(aReadEditorModel.diaryDt,"dd"));
                // This keeps the full weekday name from its third character on, behind 周. For a
                // name such as 星期三 the result is 周三.
                mTextViewWeek.setText("周"+getDate(aReadEditorModel.diaryDt,"EEEE").substring(2));
            }
            LogincfgModel logincfgModel = getLogincfg();
            for (int i = 0; i < aReadEditorModel.elements.size(); i++) {
                // WEATHER and MOOD elements are resolved by searching every emoji of every package
                // for the same eId and loading its image.
                if("WEATHER".equals(aReadEditorModel.elements.get(i).packageCode)){
                    for (int j = 0; j < logincfgModel.emojPackages.size(); j++) {
                        for (int k = 0; k < logincfgModel.emojPackages.get(j).emojs.size(); k++) {
                            if(logincfgModel.emojPackages.get(j).emojs.get(k).eId.equals(aReadEditorModel.elements.get(i).eId)){
                                LoadImageUtils.load(mImageViewWeather,logincfgModel.emojPackages.get(j).emojs.get(k).emojImgUrl);
                                // Only the inner loop ends here, so the scan continues through the
                                // remaining packages, and a later package with the same eId loads
                                // over the first image.
                                break;
                            }
                        }
                    }
                }
                if("MOOD".equals(aReadEditorModel.elements.get(i).packageCode)){
                    for (int j = 0; j < logincfgModel.emojPackages.size(); j++) {
                        for (int k = 0; k < logincfgModel.emojPackages.get(j).emojs.size(); k++) {
                            if(logincfgModel.emojPackages.get(j).emojs.get(k).eId.equals(aReadEditorModel.elements.get(i).eId)){
                                LoadImageUtils.load(mImageViewExpression,logincfgModel.emojPackages.get(j).emojs.get(k).emojImgUrl);
                                break;
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < aReadEditorModel.elements.size(); i++) {
                // Only stored elements whose deId equals the editor's element carry the body
                // content.
                if(aRichTextEditor.getElements().deId.equals(aReadEditorModel.elements.get(i).deId)) {
                    if(TextUtils.isEmpty(aReadEditorModel.elements.get(i).context)){
                        // An empty context returns from the whole method. Later elements are then
                        // skipped and read mode is not set.
                        return;
                    }
                    // The body is stored as segments joined by &SPLIT;. Each segment is either an
                    // image tag or plain text.
                    String[] context = aReadEditorModel.elements.get(i).context.split("&SPLIT;");
                    for (String item : context) {
                        if(aReadEditorModel.contextImgs!=null){
                            boolean isImage = false;
                            for (int j = 0; j < aReadEditorModel.contextImgs.size(); j++) {
                                // There is no break, so if several contextImgs share a tag, the
                                // editor gets one image per match for that segment.
                                if(item.equals(aReadEditorModel.contextImgs.get(j).imgTag)){
                                    aRichTextEditor.insertImage(aReadEditorModel.contextImgs.get(j));
                                    isImage = true;
                                }
                            }
                            if(!isImage){
                                aRichTextEditor.insertCurrentText(item);
                            }
                        }else {
                            aRichTextEditor.insertCurrentText(item);
                        }
                    }
                    // Runs after each matched element's segments are inserted, so the editor ends
                    // in read mode.
                    aRichTextEditor.setReadModel(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void clearData(){
        aRichTextEditor.clearData();
    }


    private void setRickEditor(LogincfgModel.ElementPackages.Elements aElements) {
        aRichTextEditor.setElements(aElements);
        // The same X-derived pixel value is passed as the second and fourth arguments. For
        // example, widthPixels 1080 and elementCoordinateX "40" give 1080 * 40 / 1000 = 43.2,
        // truncated to 43.
        aRichTextEditor.setMargin(0, (int)(dm.widthPixels * Float.parseFloat(aElements.elementCoordinateX) / 1000),
                 0,(int)(dm.widthPixels * Float.parseFloat(aElements.elementCoordinateX) / 1000),true);
    }


    /**
     * 处理视图
     */
    private void proxyView(LogincfgModel.DiaryLetterPapers aDiaryLetterPapers) {
        // The footer is used only when the read-bottom width and height are non-empty and not "0",
        // and the read-bottom URL is set. The image that loads is the preview-bottom URL.
        if(!TextUtils.isEmpty(aDiaryLetterPapers.readBottomBackgroundW)
                && !TextUtils.isEmpty(aDiaryLetterPapers.readBottomBackgroundH)
                && !"0".equals(aDiaryLetterPapers.readBottomBackgroundW)
                && !"0".equals(aDiaryLetterPapers.readBottomBackgroundH)
                && !TextUtils.isEmpty(aDiaryLetterPapers.readBottomBackgroundUrl)){
            //已配置的视图位置与大小
            try {
                LoadImageUtils.load(aImageVIewFoot,aDiaryLetterPapers.previewBottomBackgroundUrl);
                // Footer taps forward to the layout listener, if one is set.
                aImageVIewFoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnClickLayoutListener!=null){
                            mOnClickLayoutListener.onClick();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The header follows the same rule as the footer, using the read-top width, height and
        // URL, and it also loads the preview-top URL.
        if(!TextUtils.isEmpty(aDiaryLetterPapers.readTopBackgroundUrl) &&
                !TextUtils.isEmpty(aDiaryLetterPapers.readTopBackgroundH)
                && !"0".equals(aDiaryLetterPapers.readTopBackgroundH)
                && !"0".equals(aDiaryLetterPapers.readTopBackgroundW)
                && !TextUtils.isEmpty(aDiaryLetterPapers.readTopBackgroundW)) {
            try {
                aImageViewHead.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnClickLayoutListener!=null){
                            mOnClickLayoutListener.onClick();
                        }
                    }
                });
                LoadImageUtils.load(aImageViewHead, aDiaryLetterPapers.previewTopBackgroundUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // With no minimum height, the editor sizes only to its content.
        aRichTextEditor.setMinimumHeight(0);
        // The body background arrives asynchronously and is applied whenever the callback fires. A
        // null bitmap leaves the current background in place.
        LoadImageUtils.loadBitmap(getContext(), aDiaryLetterPapers.previewBodyBackgroundUrl, new ILoadBitmapCallback() {
            @Override
            public void loadComplete(Bitmap bitmap) {
                if(bitmap!=null){
                    // The bitmap is scaled to the screen width minus 20dp at its own height. For
                    // example, 1080 px at density 3 gives 1080 - 60 = 1020 px. It is then tiled on
                    // both axes so it repeats down the body as content grows.
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), Utils.switchDisply(bitmap,dm.widthPixels- UiUtils.dp2px(getContext(),20),bitmap.getHeight()));
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    drawable.setDither(false); //防抖动
                    linear_layout.setBackground(drawable);
                }
            }
        });

        LogincfgModel logincfgModel = getLogincfg();
        // Without configuration, element packages or a package id, the editor keeps whatever
        // element and margins it had before.
        if (logincfgModel == null || logincfgModel.elementPackages == null || aDiaryLetterPapers.epId==null) {
            return;
        }
        for (int i = 0; i < logincfgModel.elementPackages.size(); i++) {
            // Only the package whose epId matches the paper is used. A package with no element
            // list ends the method.
            if(aDiaryLetterPapers.epId.equals(logincfgModel.elementPackages.get(i).epId)){
                if(logincfgModel.elementPackages.get(i).elements == null){
                    return;
                }
                for (int j = 0; j < logincfgModel.elementPackages.get(i).elements.size(); j++) {
                    // Every element of type "3" configures the editor in turn, so the last such
                    // element in the list decides the final margins.
                    if (logincfgModel.elementPackages.get(i).elements.get(j).elementType!=null && logincfgModel.elementPackages.get(i).elements.get(j).elementType.equals("3")) {
                        //文本框布局
                        setRickEditor(logincfgModel.elementPackages.get(i).elements.get(j));
                    }
                }
            }
        }
    }

    /**
     * Builds a tappable image element on the frame layout. A tap reports the element and its view
     * through IEditerImageOnClick.
     */
    private void setImageViewWeatherAndExpression(final LogincfgModel.ElementPackages.Elements aElements) {
        try {
            final ElementImageView aImageView = new ElementImageView(getContext());
            aImageView.setElements(aElements);
            aImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mIEditerImageOnClick!=null){
                        mIEditerImageOnClick.onClick(aElements,aImageView);
                    }
                }
            });
            // The alpha runs 1, 0, 1, 0, 1 over the 3200 ms set, so the image blinks out twice and
            // ends fully visible.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(aImageView, "alpha", 1, 0,1,0,1);  // 渐变透明度  1 0 1 0 1
            AnimatorSet set = new AnimatorSet();
            set.setDuration(3200);
            set.setInterpolator(new LinearInterpolator());
            set.play(alpha);
            set.start();
            mFrameLayout.addView(aImageView);
            // The view was added without explicit params, so the frame layout supplied default
            // FrameLayout.LayoutParams that can be cast and edited here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) aImageView.getLayoutParams();

            // All four values scale by width, so proportions hold across screen heights. For
            // example, "100" on a 1080 px wide screen gives 108 px.
            layoutParams.height = (int)(dm.widthPixels*Float.parseFloat(aElements.elementCoordinateH) / 1000);//根据比例获得实际距离

            layoutParams.width = (int)(dm.widthPixels*Float.parseFloat(aElements.elementCoordinateW) / 1000);//根据比例获得实际距离

            layoutParams.leftMargin = (int)(dm.widthPixels*Float.parseFloat(aElements.elementCoordinateX) / 1000);//根据比例获得实际距离

            layoutParams.topMargin = (int)(dm.widthPixels*Float.parseFloat(aElements.elementCoordinateY) / 1000);//根据比例获得实际距离

            aImageView.setLayoutParams(layoutParams);

            LogincfgModel logincfgModel = getLogincfg();
            for (int i = 0; i < logincfgModel.emojPackages.size(); i++) {
                // The first emoji tagged "1" in the package with the element's depId becomes the
                // initial image, and the method returns after that single match.
                if(aElements.depId.equals(logincfgModel.emojPackages.get(i).depId)){
                    for (int j = 0; j < logincfgModel.emojPackages.get(i).emojs.size(); j++) {
                        if("1".equals(logincfgModel.emojPackages.get(i).emojs.get(j).emojTag)){
                            LoadImageUtils.load(aImageView,logincfgModel.emojPackages.get(i).emojs.get(j).emojImgUrl);
                            aImageView.setEmojs(logincfgModel.emojPackages.get(i).emojs.get(j));
                            return;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds a hidden text element anchored to the frame's bottom. With no try/catch here, a
     * malformed color, size or coordinate string throws to the caller.
     */
    public void setCurrentTextView(LogincfgModel.ElementPackages.Elements aElements) {
        PageTextView aTextView = new PageTextView(getContext());
        aTextView.setElements(aElements);
        aTextView.setVisibility(GONE);
        mFrameLayout.addView(aTextView);
        //设置文本颜色
        aTextView.setTextColor(Color.parseColor(aElements.elementWordColor));
        // The integer config value is applied as a text size in scaled pixels.
        aTextView.setTextSize(Integer.parseInt(aElements.elementWordSize));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) aTextView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;

        // The Y coordinate becomes a bottom margin because the gravity is BOTTOM. For example,
        // "50" at 1080 px wide lifts the view 54 px.
        layoutParams.bottomMargin = (int)(dm.widthPixels*Float.parseFloat(aElements.elementCoordinateY) / 1000);//根据比例获得实际距离

        layoutParams.leftMargin = (int)(dm.widthPixels*Float.parseFloat(aElements.elementCoordinateX) / 1000);//根据比例获得实际距离

        aTextView.setLayoutParams(layoutParams);
    }

    /**
     * Handles only the EEEE format. It shows today's weekday the same way fillData does and stores
     * today's date as yyyy-MM-dd as the view's upload data.
     */
    private void setTextViewDay(LogincfgModel.ElementPackages.Elements aElements) {
      try {
          if("EEEE".equals(aElements.elementFormat)){
              SimpleDateFormat df = new SimpleDateFormat("EEEE");
              String week = df.format(new Date());
              ElementTextView aTextView = new ElementTextView(getContext());
              SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
              String currentTime = aSimpleDateFormat.format(new java.util.Date());
              aTextView.setUploadData(currentTime);
              aTextView.setElements(aElements);
              mFrameLayout.addView(aTextView);
              aTextView.setText("周"+week.substring(2));
              //设置文本颜色
              aTextView.setTextColor(Color.parseColor(aElements.elementWordColor));
              aTextView.setTextSize(Integer.parseInt(aElements.elementWordSize));

              FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) aTextView.getLayoutParams();

              layoutParams.topMargin = (int)(dm.widthPixels*Float.parseFloat(aElements.elementCoordinateY) / 1000);//根据比例获得实际距离

              layoutParams.leftMargin = (int)(dm.widthPixels*Float.parseFloat(aElements.elementCoordinateX) / 1000);//根据比例获得实际距离

              aTextView.setLayoutParams(layoutParams);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    private void initWidget() {
        this.aRichTextEditor = (RichTextEditor) findViewById(R.id.rick_text);
        this.nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        this.aImageViewHead = (ImageView) findViewById(R.id.head_image_view);
        this.aImageVIewFoot = (ImageView) findViewById(R.id.foot_image_view);
        this.mFrameLayout = (FrameLayout) findViewById(R.id.frameContent);
        mTextViewDay = (ElementTextView) findViewById(R.id.day_text);
        mTextViewWeek = (ElementTextView) findViewById(R.id.week_text);
        mTextViewDate = (ElementTextView) findViewById(R.id.date_text);
        linear_layout = (LinearLayout) findViewById(R.id.linear_layout);
        mImageViewExpression = (ImageView) findViewById(R.id.expression_image);
        mImageViewWeather = (ImageView) findViewById(R.id.weather);
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.adapter_editor_item_layout, this);
    }
    /**
     * Looks up the platform status_bar_height dimension by name and returns -1 when it is absent.
     */
    public int getStatusBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    public void setImageViewOnClick(IEditerImageOnClick iEditerImageOnClick) {
        mIEditerImageOnClick = iEditerImageOnClick;
    }

    public interface IEditerImageOnClick{
        void onClick(LogincfgModel.ElementPackages.Elements aElements, ElementImageView aImageView);
    }

    /**
     * The configuration is fetched on first use and cached. If AppSetting returns null, nothing is
     * cached, and every call queries it again.
     */
    private LogincfgModel getLogincfg(){
        if(aLogincfgModel == null){
            aLogincfgModel = AppSetting.getConfig(getContext());
        }
        return aLogincfgModel;
    }

    /**
     * Passes text straight to the editor without splitting it on &SPLIT; as fillData does.
     */
    public void insertCurrentText(String value) {
        aRichTextEditor.insertCurrentText(value);
    }

    public void insertImage(String path,String img) {
        aRichTextEditor.insertImage(path,img);
    }

    /**
     * Returns the editor's own list, built by RichTextEditor.
     */
    public List<RichTextEditor.EditData> getImageItemData() {
        return aRichTextEditor.getImageItemData();
    }

}
