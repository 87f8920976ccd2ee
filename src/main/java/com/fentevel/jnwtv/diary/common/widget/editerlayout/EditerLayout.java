/*
 * Lays out one diary page inside a scroll view: a header image strip, a frame of positioned date
 * and emoji elements, a rich text body, and a footer with an optional image and page labels. A
 * paper, given directly or looked up by dlpId, drives proxyView. proxyView rebuilds every child
 * from the paper's images and from the matching element package in the cached login config.
 * fillData or fillElements then walks those children and writes saved values into them by deId, so
 * the paper must be set first. Config positions and sizes are per-mille of screen width, and the
 * read and mine flags, stored before the rebuild, decide which children exist and whether they
 * blink or are editable.
 */
package com.fentevel.jnwtv.diary.common.widget.editerlayout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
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

import com.boson.mylibrary.utils.UiUtils;
import com.boson.mylibrary.utils.Utils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.network.callback.ILoadBitmapCallback;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.utils.SoftKeyBoardListener;
import com.fentevel.jnwtv.diary.common.widget.imageview.ElementImageView;
import com.fentevel.jnwtv.diary.common.widget.richediter.RichTextEditor;
import com.fentevel.jnwtv.diary.common.widget.textview.ElementTextView;
import com.fentevel.jnwtv.diary.common.widget.textview.PageTextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The constructors all run init, so the inflated children and the display metrics exist before any
 * setter is called.
 */
public class EditerLayout extends NestedScrollView {

    /**
     * Login config cache. getLogincfg fills it on first use and keeps it for the life of the view.
     */
    private LogincfgModel aLogincfgModel;
    /**
     * Receives taps on emoji element images. It may stay null, in which case taps do nothing.
     */
    private IEditerImageOnClick mIEditerImageOnClick;
    /**
     * Last model passed to fillData or fillElements; null until one of them runs.
     */
    private ReadEditorModel mReadEditorModel;

    /**
     * Callback for an element image tap, given the config element and the tapped view.
     */
    public interface IEditerImageOnClick {
        void onClick(LogincfgModel.ElementPackages.Elements elements, ElementImageView imageView);
    }

    /**
     * Header spacer sized from the paper's header ratio. Its bitmap goes on mFrameLayout's
     * background, not into this view. Null when the paper has no header.
     */
    ImageView aImageViewHead;
    /**
     * Footer image inside frameContentfoot; null when the paper has no footer.
     */
    ImageView aImageVIewFoot;
    private RichTextEditor aRichTextEditor;
    /**
     * Found inside the inflated layout, so it is an inner scroll view and not this view itself.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Holds the header spacer and the date and emoji elements, in the order proxyView adds them.
     */
    private FrameLayout mFrameLayout;
    /**
     * Holds the footer image and the page-number labels.
     */
    private FrameLayout frameContentfoot;

    /**
     * Screen metrics. Every per-mille coordinate is multiplied by widthPixels.
     */
    private DisplayMetrics dm;

    public EditerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public EditerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The order matters: views must be inflated before findViewById can find them, and dm must be
     * set before any setRes call scales a coordinate.
     */
    private void init() {
        inflateLayout();
        initWidget();
        initParameter();
    }

    private void initParameter() {
        dm = getContext().getResources().getDisplayMetrics();
    }

    /**
     * Rebuilds for the given paper, taking a 48 dp allowance off the body's minimum height; the
     * stored read and mine flags apply. A null paper leaves the page as it is.
     */
    public void setRes(LogincfgModel.DiaryLetterPapers aDiaryLetterPapers) {
        if (aDiaryLetterPapers == null) {
            return;
        }
        proxyView(aDiaryLetterPapers, 48);
    }

    /**
     * isRead is stored even when the paper is null, so a later rebuild sees it.
     */
    public void setRes(LogincfgModel.DiaryLetterPapers aDiaryLetterPapers, int dp,boolean isRead) {
        this.isRead=isRead;
        if (aDiaryLetterPapers == null) {
            return;
        }
        proxyView(aDiaryLetterPapers, dp);
    }

    public ReadEditorModel getReadEditorModel() {
        return mReadEditorModel;
    }

    /**
     * Clears only the rich text body; the positioned elements and the paper stay.
     */
    public void clearData() {
        aRichTextEditor.clearData();
    }

    /**
     * Resets every date element to the given yyyy-MM-dd string, formatting each ElementTextView
     * with its own elementFormat.
     */
    public void fillDataForDate(String date) {
        int childCount = mFrameLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View view = mFrameLayout.getChildAt(j);
            if (view instanceof ElementTextView) {
                ElementTextView aTextView = (ElementTextView) view;
                // For the full weekday pattern, the first two characters of the formatted name are
                // replaced by 周, the same rule setTextViewDay uses.
                if ("EEEE".equals(aTextView.getElements().elementFormat)) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        ParsePosition pos = new ParsePosition(0);
                        // Parsing with a ParsePosition returns null instead of throwing on bad
                        // input. Formatting that null then throws, the catch prints it, and the
                        // old text stays.
                        Date da = simpleDateFormat.parse(date, pos);


                        SimpleDateFormat s = new SimpleDateFormat(((ElementTextView) view).getElements().elementFormat);
                        ((ElementTextView) view).setText("周" + s.format(da).substring(2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        ParsePosition pos = new ParsePosition(0);
                        Date da = simpleDateFormat.parse(date, pos);


                        SimpleDateFormat s = new SimpleDateFormat(((ElementTextView) view).getElements().elementFormat);
                        ((ElementTextView) view).setText(s.format(da));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The upload value is the raw input string, and it is set even when formatting
                // failed.
                aTextView.setUploadData(date);

            }

        }
    }

    /**
     * Passed straight to the body editor.
     */
    public void setAdapterMode(boolean adapterMode) {
        aRichTextEditor.setAdapterMode(adapterMode);
    }

    /**
     * Writes a saved page into the views proxyView built. Each view is matched by deId against
     * every entry in aReadEditorModel.elements with no break, so with a duplicate deId the later
     * entry wins. Unlike fillData, it stores isRead and touches neither the body text nor the
     * footer.
     */
    public void fillElements(ReadEditorModel aReadEditorModel, boolean isRead) {
        this.isRead = isRead;
        mReadEditorModel = aReadEditorModel;
        aRichTextEditor.setReadModel(isRead);
        int childCount = mFrameLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View view = mFrameLayout.getChildAt(j);
            if (view instanceof ElementTextView) {
                for (int i = 0; i < aReadEditorModel.elements.size(); i++) {
                    ElementTextView aTextView = (ElementTextView) view;
                    // A null deId on the view throws here, outside any catch.
                    if (aTextView.getElements().deId.equals(aReadEditorModel.elements.get(i).deId)) {
                        if ("EEEE".equals(aTextView.getElements().elementFormat)) {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                ParsePosition pos = new ParsePosition(0);
                                // Saved values are kept as yyyy-MM-dd and reformatted with the
                                // element's own pattern. A failure is printed and leaves the text
                                // as it was.
                                Date da = simpleDateFormat.parse(aReadEditorModel.elements.get(i).value, pos);


                                SimpleDateFormat s = new SimpleDateFormat(((ElementTextView) view).getElements().elementFormat);
                                ((ElementTextView) view).setText("周" + s.format(da).substring(2));
                                ((ElementTextView) view).setUploadData(aReadEditorModel.elements.get(i).value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                ParsePosition pos = new ParsePosition(0);
                                Date da = simpleDateFormat.parse(aReadEditorModel.elements.get(i).value, pos);


                                SimpleDateFormat s = new SimpleDateFormat(((ElementTextView) view).getElements().elementFormat);
                                ((ElementTextView) view).setText(s.format(da));
                                ((ElementTextView) view).setUploadData(aReadEditorModel.elements.get(i).value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        aTextView.getElements().deId = aReadEditorModel.elements.get(i).deId;
                        aTextView.setUploadData(aReadEditorModel.elements.get(i).value);
                    }
                }

            } else if (view instanceof ElementImageView) {
                for (int i = 0; i < aReadEditorModel.elements.size(); i++) {
                    ElementImageView aImageView = (ElementImageView) view;
                    // For an emoji element, the saved eId is searched across all emoji packages.
                    // Every match loads its image, and the last match found stays attached.
                    if (aImageView.getElements().deId.equals(aReadEditorModel.elements.get(i).deId)) {
                        // Shadows the field of the same name; getLogincfg fills that field on
                        // first use.
                        final LogincfgModel aLogincfgModel = getLogincfg();
                        for (int q = 0; q < aLogincfgModel.emojPackages.size(); q++) {
                            for (int w = 0; w < aLogincfgModel.emojPackages.get(q).emojs.size(); w++) {
                                if (aLogincfgModel.emojPackages.get(q).emojs.get(w).eId.equals(
                                        aReadEditorModel.elements.get(i).eId)) {
                                    LoadImageUtils.load(aImageView, aLogincfgModel.emojPackages.get(q).emojs.get(w).emojImgUrl);
                                    aImageView.setEmojs(aLogincfgModel.emojPackages.get(q).emojs.get(w));
                                }
                            }

                        }
                    }
                }
            } else if (view instanceof PageTextView) {
                // Page labels get values only in read mode.
                if (isRead) {
                    for (int i = 0; i < aReadEditorModel.elements.size(); i++) {
                        PageTextView aPageTextView = (PageTextView) view;
                        if (aPageTextView.getElements().deId.equals(aReadEditorModel.elements.get(i).deId)) {
                            if (aPageTextView.getElements().elementType.equals("4")) {
                                for (int q = 0; q < aReadEditorModel.diaryIds.size(); q++) {
                                    if (aReadEditorModel.diaryIds.get(q).equals(aReadEditorModel.dbiId)) {
                                        // The pre-increment makes the number 1-based. With
                                        // diaryIds [a, b, c] and dbiId equal to b, q is 1 and the
                                        // label reads 2.
                                        aPageTextView.setText(String.format("%d", ++q));
                                    }
                                }
                            } else if (aPageTextView.getElements().elementType.equals("5")) {
                                for (int q = 0; q < aReadEditorModel.diaryIds.size(); q++) {

                                    // The total is written once per entry, so an empty diaryIds
                                    // leaves the text unchanged.
                                    aPageTextView.setText(String.format("%d", (aReadEditorModel.diaryIds.size())));

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stored by setRes(String, boolean, boolean) before the rebuild; when true, setCurrentTextView
     * adds no page labels.
     */
    boolean isMine = false;
    /**
     * Read by proxyView's helpers. In read mode emoji elements do not blink, and, with isMine
     * false, footer page labels are added.
     */
    private boolean isRead = false;

    /**
     * Does the same element matching as fillElements, plus footer page labels and, when isMine,
     * the rich text body. It uses its isRead and isMine arguments; the fields keep what the last
     * setRes call stored.
     */
    public void fillData(ReadEditorModel aReadEditorModel, boolean isRead, boolean isMine) {
        this.mReadEditorModel = aReadEditorModel;
        aRichTextEditor.setReadModel(isRead);
        int childCount = mFrameLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View view = mFrameLayout.getChildAt(j);
            if (view instanceof ElementTextView) {
                for (int i = 0; i < aReadEditorModel.elements.size(); i++) {
                    ElementTextView aTextView = (ElementTextView) view;
                    if (aTextView.getElements().deId.equals(aReadEditorModel.elements.get(i).deId)) {
                        if ("EEEE".equals(aTextView.getElements().elementFormat)) {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                ParsePosition pos = new ParsePosition(0);
                                Date da = simpleDateFormat.parse(aReadEditorModel.elements.get(i).value, pos);


                                SimpleDateFormat s = new SimpleDateFormat(((ElementTextView) view).getElements().elementFormat);
                                ((ElementTextView) view).setText("周" + s.format(da).substring(2));
                                ((ElementTextView) view).setUploadData(aReadEditorModel.elements.get(i).value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                ParsePosition pos = new ParsePosition(0);
                                Date da = simpleDateFormat.parse(aReadEditorModel.elements.get(i).value, pos);


                                SimpleDateFormat s = new SimpleDateFormat(((ElementTextView) view).getElements().elementFormat);
                                ((ElementTextView) view).setText(s.format(da));
                                ((ElementTextView) view).setUploadData(aReadEditorModel.elements.get(i).value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        aTextView.getElements().deId = aReadEditorModel.elements.get(i).deId;
                        aTextView.setUploadData(aReadEditorModel.elements.get(i).value);
                    }
                }

            } else if (view instanceof ElementImageView) {
                for (int i = 0; i < aReadEditorModel.elements.size(); i++) {
                    ElementImageView aImageView = (ElementImageView) view;
                    if (aImageView.getElements().deId.equals(aReadEditorModel.elements.get(i).deId)) {
                        final LogincfgModel aLogincfgModel = getLogincfg();
                        for (int q = 0; q < aLogincfgModel.emojPackages.size(); q++) {
                            for (int w = 0; w < aLogincfgModel.emojPackages.get(q).emojs.size(); w++) {
                                if (aLogincfgModel.emojPackages.get(q).emojs.get(w).eId.equals(
                                        aReadEditorModel.elements.get(i).eId)) {
                                    LoadImageUtils.load(aImageView, aLogincfgModel.emojPackages.get(q).emojs.get(w).emojImgUrl);
                                    aImageView.setEmojs(aLogincfgModel.emojPackages.get(q).emojs.get(w));
                                }
                            }

                        }
                    }
                }
            }
        }
        // Page labels sit in the footer frame, where setCurrentTextView put them, and are made
        // visible only in read mode.
        int footChildCount = frameContentfoot.getChildCount();
        for (int j = 0; j < footChildCount; j++) {
            View view = frameContentfoot.getChildAt(j);
            if (view instanceof PageTextView) {
                if (isRead) {
                    PageTextView aPageTextView = (PageTextView) view;
                    aPageTextView.setVisibility(View.VISIBLE);
                    if (aPageTextView.getElements().elementType.equals("4")) {
                        for (int q = 0; q < aReadEditorModel.diaryIds.size(); q++) {
                            // Gives the 1-based position of diId in diaryIds. With [a, b, c] and
                            // diId c, q is 2 and the label reads 3.
                            if (aReadEditorModel.diaryIds.get(q).equals(aReadEditorModel.diId)) {
                                aPageTextView.setText(String.format("%d", ++q));
                            }
                        }
                    } else if (aPageTextView.getElements().elementType.equals("5")) {
                        // Type 5 shows the total inside the 共…页 wrapper; three ids give 共3页.
                        aPageTextView.setText(String.format("共%d页", (aReadEditorModel.diaryIds.size())));
                    }
                }
            }
        }


        if (isMine) {
            // The body stays hidden while its pieces are inserted, and the runnable posted below
            // shows it 300 ms later.
            aRichTextEditor.setVisibility(INVISIBLE);
            for (int i = 0; i < aReadEditorModel.elements.size(); i++) {
                // Only type 3 elements carry body text. An empty one breaks out of the whole loop,
                // so later elements are not read.
                if ("3".equals(aReadEditorModel.elements.get(i).elementType)) {
                    int statusBarHeight = getStatusBarHeight();
                    // The body fills at least the screen below the header and footer images (0
                    // for one the paper lacks) and the status bar, e.g. 2340 - 432 - 200 - 80 =
                    // 1628 px.
                    aRichTextEditor.setMinimumHeight(dm.heightPixels - (aImageViewHead == null ? 0 : aImageViewHead.getLayoutParams().height) - (aImageVIewFoot == null ? 0 : aImageVIewFoot.getLayoutParams().height) - statusBarHeight);
                    if (TextUtils.isEmpty(aReadEditorModel.elements.get(i).context)) {
                        break;
                    }
                    // Body text is a series of pieces split on &SPLIT;. A piece equal to some
                    // image's imgTag becomes that image, and any other piece becomes text. So
                    // text1&SPLIT;tagA&SPLIT;text2, with one image tagged tagA, gives text, image,
                    // text.
                    String[] contentArray = aReadEditorModel.elements.get(i).context.split("&SPLIT;");

                    for (int j = 0; j < contentArray.length; j++) {
                        if (aReadEditorModel.contextImgs != null) {
                            boolean isImage = false;
                            for (int q = 0; q < aReadEditorModel.contextImgs.size(); q++) {
                                // There is no break, so a piece matching several tags inserts one
                                // image per match.
                                if (contentArray[j].equals(aReadEditorModel.contextImgs.get(q).imgTag)) {
                                    aRichTextEditor.insertImage(aReadEditorModel.contextImgs.get(q));
                                    isImage = true;
                                }
                            }
                            if (!isImage) {
                                aRichTextEditor.insertCurrentText(contentArray[j]);
                            }
                        } else {
                            aRichTextEditor.insertCurrentText(contentArray[j]);
                        }
                    }
                    // Reapplied after insertion so the newly added blocks take the read mode too.
                    aRichTextEditor.setReadModel(isRead);
                }
            }
            aRichTextEditor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aRichTextEditor.setVisibility(VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Finds the paper with this dlpId in the login config and rebuilds through the 48 dp setRes.
     * Both flags are stored first, even for an empty id or no match, where nothing is rebuilt.
     */
    public void setRes(String dlpId, boolean isRead, boolean isMine) {
        this.isMine = isMine;
        this.isRead = isRead;
        if (TextUtils.isEmpty(dlpId)) {
            return;
        }
        final LogincfgModel aLogincfgModel = getLogincfg();
        if (aLogincfgModel != null) {
            for (int i = 0; i < aLogincfgModel.diaryLetterPapers.size(); i++) {
                // The first paper with a matching id is used.
                if (dlpId.equals(aLogincfgModel.diaryLetterPapers.get(i).dlpId)) {
                    setRes(aLogincfgModel.diaryLetterPapers.get(i));
                    return;
                }
            }
        }
    }

    /**
     * reset view
     */
    private void proxyView(final LogincfgModel.DiaryLetterPapers aDiaryLetterPapers, int dp) {
        // Every child is removed, so views from the previous paper and any values filled into them
        // are lost; callers refill after this.
        mFrameLayout.removeAllViews();
        frameContentfoot.removeAllViews();
        // The removed header and footer images go too; a paper without them leaves these null.
        aImageViewHead = null;
        aImageVIewFoot = null;
        // A header is built only when the URL and both sizes are non-empty and neither size is the
        // string 0.
        if (!TextUtils.isEmpty(aDiaryLetterPapers.readTopBackgroundUrl)
                && !TextUtils.isEmpty(aDiaryLetterPapers.readTopBackgroundH)
                && !"0".equals(aDiaryLetterPapers.readTopBackgroundH)
                && !"0".equals(aDiaryLetterPapers.readTopBackgroundW)
                && !TextUtils.isEmpty(aDiaryLetterPapers.readTopBackgroundW)
                ) {
            try {
                aImageViewHead = new ImageView(getContext());
                aImageViewHead.setScaleType(ImageView.ScaleType.FIT_XY);
                mFrameLayout.addView(aImageViewHead);
                final FrameLayout.LayoutParams aLayoutParams = (FrameLayout.LayoutParams) aImageViewHead.getLayoutParams();
                // The height keeps the header image's ratio at full screen width: 1080 * 400 /
                // 1000 gives 432 px. A non-numeric size throws NumberFormatException, which the
                // catch below prints, leaving the spacer added.
                aLayoutParams.height =
                        (int) (((float) dm.widthPixels * Integer.parseInt(aDiaryLetterPapers.readTopBackgroundH)) / Integer.parseInt(aDiaryLetterPapers.readTopBackgroundW));
                aImageViewHead.setLayoutParams(aLayoutParams);
                // The loaded bitmap is passed to Utils.switchDisply with the screen width and the
                // header height, and the result becomes the element frame's background, so
                // elements are drawn over the header art.
                LoadImageUtils.loadBitmap(getContext(), aDiaryLetterPapers.readTopBackgroundUrl, new ILoadBitmapCallback() {
                    @Override
                    public void loadComplete(Bitmap resource) {
                        if (resource != null) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Utils.switchDisply(resource, dm.widthPixels, aLayoutParams.height));
                            mFrameLayout.setBackground(bitmapDrawable);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The result is -1 when the system has no status bar dimension, which adds one pixel to
        // the minimum below.
        int statusBarHeight = getStatusBarHeight();
        // Minimum body height is the screen less the header image (0 without one), the footer
        // frame, the status bar and the dp allowance, e.g. 2340 - 432 - 200 - 80 - 144 = 1484 px
        // with 48 dp at 3x density.
        aRichTextEditor.setMinimumHeight(dm.heightPixels - (aImageViewHead == null ? 0 : aImageViewHead.getLayoutParams().height) - frameContentfoot.getLayoutParams().height - statusBarHeight - UiUtils.dp2px(getContext(), dp));
        // Requested even when the URL is empty. A null bitmap leaves the body background
        // unchanged.
        LoadImageUtils.loadBitmap(getContext(), aDiaryLetterPapers.readBodyBackgroundUrl, new ILoadBitmapCallback() {
            @Override
            public void loadComplete(Bitmap resource) {
                if (resource != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Utils.switchDisply(resource, dm.widthPixels, resource.getHeight()));
                    // Repeat tiling lets a strip of paper texture fill a body of any height.
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    bitmapDrawable.setDither(false);
                    aRichTextEditor.setRickTextBg(bitmapDrawable);
                }
            }
        });
        // Uses the same guards as the header. The height keeps the source ratio: a 1000 by 185
        // footer at 1080 px gives 199 px.
        if (!TextUtils.isEmpty(aDiaryLetterPapers.readBottomBackgroundW)
                && !TextUtils.isEmpty(aDiaryLetterPapers.readBottomBackgroundH)
                && !"0".equals(aDiaryLetterPapers.readBottomBackgroundW)
                && !"0".equals(aDiaryLetterPapers.readBottomBackgroundH)
                && !TextUtils.isEmpty(aDiaryLetterPapers.readBottomBackgroundUrl)
                ) {
            try {
                aImageVIewFoot = new ImageView(getContext());
                aImageVIewFoot.setScaleType(ImageView.ScaleType.FIT_XY);
                frameContentfoot.addView(aImageVIewFoot);
                // Unlike the header, the footer bitmap goes straight into its own view.
                LoadImageUtils.load(aImageVIewFoot, aDiaryLetterPapers.readBottomBackgroundUrl);
                FrameLayout.LayoutParams layoutParamsFoot = (FrameLayout.LayoutParams) aImageVIewFoot.getLayoutParams();
                layoutParamsFoot.height =
                        (int) (((float) dm.widthPixels * Integer.parseInt(aDiaryLetterPapers.readBottomBackgroundH)) / Integer.parseInt(aDiaryLetterPapers.readBottomBackgroundW));
                aImageVIewFoot.setLayoutParams(layoutParamsFoot);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a config, an element package list or a paper epId, the page keeps only its
        // images and body.
        final LogincfgModel aLogincfgModel = getLogincfg();
        if (aLogincfgModel == null) {
            return;
        }

        if (aLogincfgModel.elementPackages == null) {
            return;
        }
        if (aDiaryLetterPapers.epId == null) {
            return;
        }
        for (int i = 0; i < aLogincfgModel.elementPackages.size(); i++) {
            // Only the package whose epId matches the paper's is used. Elements with a null or
            // unknown type are skipped.
            if (aDiaryLetterPapers.epId.equals(aLogincfgModel.elementPackages.get(i).epId)) {
                if (aLogincfgModel.elementPackages.get(i).elements    == null) {
                    return;
                }
                for (int q = 0; q < aLogincfgModel.elementPackages.get(i).elements.size(); q++) {
                    if (aLogincfgModel.elementPackages.get(i).elements.get(q).elementType != null
                            && aLogincfgModel.elementPackages.get(i).elements.get(q).elementType.equals("1")) {
                        //time
                        setTextViewDay(aLogincfgModel.elementPackages.get(i).elements.get(q));
                    } else if (aLogincfgModel.elementPackages.get(i).elements.get(q).elementType != null
                            && aLogincfgModel.elementPackages.get(i).elements.get(q).elementType.equals("2")) {
                        //expression
                        setImageViewWeatherAndExpression(aLogincfgModel.elementPackages.get(i).elements.get(q));
                    } else if (aLogincfgModel.elementPackages.get(i).elements.get(q).elementType != null
                            && aLogincfgModel.elementPackages.get(i).elements.get(q).elementType.equals("3")) {
                        //editor
                        setRickEditor(aLogincfgModel.elementPackages.get(i).elements.get(q));
                    } else if (aLogincfgModel.elementPackages.get(i).elements.get(q).elementType != null
                            && aLogincfgModel.elementPackages.get(i).elements.get(q).elementType.equals("4")) {

                        // Types 4 and 5 both become footer page labels; fillData tells them apart,
                        // using 4 for the current page and 5 for the total.
                        setCurrentTextView(aLogincfgModel.elementPackages.get(i).elements.get(q));
                    } else if (aLogincfgModel.elementPackages.get(i).elements.get(q).elementType != null
                            && aLogincfgModel.elementPackages.get(i).elements.get(q).elementType.equals("5")) {

                        setCurrentTextView(aLogincfgModel.elementPackages.get(i).elements.get(q));
                    }
                }
            }
        }
    }

    /**
     * Positions the shared body editor instead of creating a view. With several type 3 elements,
     * the last one's colour and margins remain.
     */
    private void setRickEditor(LogincfgModel.ElementPackages.Elements elements) {
        aRichTextEditor.setElements(elements);
        aRichTextEditor.setTextColor(elements.elementWordColor);
        // The first margin is the scaled Y less the header height (0 without a header), e.g. 1080
        // * 500 / 1000 - 432 = 108 px. The scaled X is passed as both the second and fourth margin.
        aRichTextEditor.setMargin((int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateY) / 1000) - (aImageViewHead == null ? 0 : aImageViewHead.getLayoutParams().height)
                , (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateX) / 1000), 0,
                (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateX) / 1000),
                isRead
        );
    }

    /**
     * Builds a tappable emoji element in mFrameLayout, sized and placed in per-mille of screen
     * width, showing the first emoji tagged 1 from the package named by depId.
     */
    private void setImageViewWeatherAndExpression(final LogincfgModel.ElementPackages.Elements elements) {
        try {
            final ElementImageView aImageView = new ElementImageView(getContext());
            aImageView.setElements(elements);
            aImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIEditerImageOnClick != null) {
                        mIEditerImageOnClick.onClick(elements, aImageView);
                    }
                }
            });
            if(!isRead) {
                // In edit mode the image fades out and in twice over 3.2 s: values 1, 0, 1, 0, 1
                // on a linear curve, 0.8 s per step.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(aImageView, "alpha", 1f, 0f ,1f,0f,1f);
                AnimatorSet animatorSet = new AnimatorSet();  //组合动画
                animatorSet.setDuration(3200);  //设置动画时间
                animatorSet.setInterpolator(new LinearInterpolator()); //设置动画插入器
                animatorSet.play(alpha);
                animatorSet.start(); //启动动画
            }

            // The view must be added before getLayoutParams is read, because a view with no parent
            // has none.
            mFrameLayout.addView(aImageView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) aImageView.getLayoutParams();
            // Height is scaled by screen width, not height, so the element keeps its shape on any
            // screen: 1080 * 120 / 1000 gives 129 px.
            layoutParams.height = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateH) / 1000);
            layoutParams.width = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateW) / 1000);

            layoutParams.leftMargin = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateX) / 1000);
            layoutParams.topMargin = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateY) / 1000);
            aImageView.setLayoutParams(layoutParams);
            final LogincfgModel aLogincfgModel = getLogincfg();
            // A null config or package list throws here. The catch prints it, and the already
            // added view stays without an image.
            for (int i = 0; i < aLogincfgModel.emojPackages.size(); i++) {
                if (elements.depId.equals(aLogincfgModel.emojPackages.get(i).depId)) {
                    for (int q = 0; q < aLogincfgModel.emojPackages.get(i).emojs.size(); q++) {
                        if ("1".equals(aLogincfgModel.emojPackages.get(i).emojs.get(q).emojTag)) {
                            LoadImageUtils.load(aImageView, aLogincfgModel.emojPackages.get(i).emojs.get(q).emojImgUrl);
                            aImageView.setEmojs(aLogincfgModel.emojPackages.get(i).emojs.get(q));
                            // The return stops at the first match, so only one default emoji
                            // loads.
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a page label to the footer frame, only for a page that is read and not one's own. A bad
     * colour or size is not caught here and leaves this method and proxyView.
     */
    public void setCurrentTextView(LogincfgModel.ElementPackages.Elements elements) {
        if (!isMine) {
            if (isRead) {
                final PageTextView aTextView = new PageTextView(getContext());
                aTextView.setElements(elements);
                frameContentfoot.addView(aTextView);
                aTextView.setTextColor(Color.parseColor(elements.elementWordColor));
                // The size is read as a whole number; a decimal string throws.
                aTextView.setTextSize(Integer.parseInt(elements.elementWordSize));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) aTextView.getLayoutParams();

                // Here Y is measured up from the footer's bottom, not down from the top as for
                // other elements: 1080 * 50 / 1000 puts the label 54 px above the bottom edge.
                layoutParams.bottomMargin = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateY) / 1000);

                layoutParams.leftMargin = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateX) / 1000);
                aTextView.setLayoutParams(layoutParams);
                aTextView.setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Builds a date element for today in the element frame. Its upload value is today as
     * yyyy-MM-dd until fillData or fillDataForDate replaces it.
     */
    private void setTextViewDay(LogincfgModel.ElementPackages.Elements elements) {
        try {
            if ("EEEE".equals(elements.elementFormat)) {
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
                Date date = new Date();
                String week = sdf.format(date);

                final ElementTextView aTextView = new ElementTextView(getContext());
                aTextView.setUploadData(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                aTextView.setElements(elements);

                mFrameLayout.addView(aTextView);
                // The full weekday name loses its first two characters and gets 周 in front, the
                // same rule the fill methods use.
                aTextView.setText("周" + week.substring(2));
                aTextView.setTextColor(Color.parseColor(elements.elementWordColor));
                aTextView.setTextSize(Integer.parseInt(elements.elementWordSize));

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) aTextView.getLayoutParams();

                // Top and left margins are per-mille of screen width: an X of 100 at 1080 px is
                // 108 px.
                layoutParams.topMargin = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateY) / 1000);

                layoutParams.leftMargin = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateX) / 1000);
                aTextView.setLayoutParams(layoutParams);

            } else {
                // Any other format string is used as a SimpleDateFormat pattern. An invalid one
                // throws before the view is added, and the catch prints it.
                SimpleDateFormat sdf = new SimpleDateFormat(elements.elementFormat);
                Date date = new Date();
                String dateText = sdf.format(date);

                final ElementTextView aTextView = new ElementTextView(getContext());
                aTextView.setUploadData(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                aTextView.setElements(elements);
                mFrameLayout.addView(aTextView);
                aTextView.setText(dateText);
                aTextView.setTextColor(Color.parseColor(elements.elementWordColor));
                aTextView.setTextSize(Integer.parseInt(elements.elementWordSize));

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) aTextView.getLayoutParams();

                layoutParams.topMargin = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateY) / 1000);

                layoutParams.leftMargin = (int) (dm.widthPixels * Float.parseFloat(elements.elementCoordinateX) / 1000);
                aTextView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWidget() {
        aRichTextEditor = (RichTextEditor) findViewById(R.id.rick_text);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        mFrameLayout = findViewById(R.id.frameContent);
        frameContentfoot = findViewById(R.id.frameContentfoot);
    }

    /**
     * smoothScrollTo clamps its target to the scroll range, so -1000 scrolls the inner scroll view
     * to its top.
     */
    public void toTop() {
        nestedScrollView.smoothScrollTo(0, -1000);
    }

    private void inflateLayout() {
        // Children go into this view, and the layout must contain the ids initWidget looks up.
        inflate(getContext(), R.layout.editor_item_layout, this);
    }

    /**
     * 根据键盘滚动到键盘顶部
     *
     * @param dp
     */
    public void addScrollBottomHandler(final Activity activity, final int dp) {
        // Only a keyboard show scrolls the view, dp further down from where it is. Hiding the
        // keyboard leaves the view where it is.
        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Converts dp to pixels and scrolls this outer view that far from its current
                // position; 48 dp at 3x density is 144 px.
                EditerLayout.this.smoothScrollTo(getScrollX(), getScrollY() + UiUtils.dp2px(getContext(), dp));
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
    }

    /**
     * Returns the pixel height of the system status_bar_height dimension, or -1 when the system
     * has none.
     */
    public int getStatusBarHeight() {
        int result = -1;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Replaces any earlier listener; null stops taps from being forwarded.
     */
    public void setImageViewOnClick(IEditerImageOnClick aEditerImageOnClick) {
        mIEditerImageOnClick = aEditerImageOnClick;
    }

    public void insertCurrentText(String content) {
        aRichTextEditor.insertCurrentText(content);
    }

    public void insertImage(String showPath, String imageKey) {
        aRichTextEditor.insertImage(showPath, imageKey);
    }

    /**
     * Data comes from the body editor only, not from the positioned elements.
     */
    public List<RichTextEditor.EditData> getImageItemData() {
        return aRichTextEditor.getImageItemData();
    }

    public List<RichTextEditor.EditData> getEditorContext() {
        return aRichTextEditor.buildEditData();
    }

    /**
     * Collects only direct children of the element frame, in the order proxyView added them, into
     * a fresh list on each call.
     */
    public List<ElementImageView> getElementImageView() {
        List<ElementImageView> list = new ArrayList<>();
        int childCount = mFrameLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View view = mFrameLayout.getChildAt(j);
            if (view instanceof ElementImageView) {
                list.add((ElementImageView) view);
            }
        }
        return list;
    }

    /**
     * Walks the same way as getElementImageView, for date elements; footer page labels are not
     * included.
     */
    public List<ElementTextView> getElementTextView() {
        List<ElementTextView> list = new ArrayList<>();
        int childCount = mFrameLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View view = mFrameLayout.getChildAt(j);
            if (view instanceof ElementTextView) {
                list.add((ElementTextView) view);
            }
        }
        return list;
    }

    /**
     * Reads the config once and keeps it. A null result is not cached, so the next call tries
     * again.
     */
    private LogincfgModel getLogincfg() {
        if (aLogincfgModel == null) {
            aLogincfgModel = AppSetting.getConfig(getContext());
        }
        return aLogincfgModel;
    }

    public RichTextEditor getRichTextEditor() {
        return aRichTextEditor;
    }
}
