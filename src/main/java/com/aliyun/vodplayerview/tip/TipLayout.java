/*
 * Overlays up to four centered tip views on the player: loading, error, replay and progress. Each
 * view is created on its first show and afterwards only has its visibility toggled. Hiding uses
 * INVISIBLE, so the views stay attached and keep their place in the layout. The error tip takes
 * priority: showing it hides the loading tip, and a hidden loading tip is not made visible while
 * the error tip shows. Clicks on the loading, error and replay tips reach tipListener through
 * three package-level listener classes that read the field directly.
 */
package com.aliyun.vodplayerview.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aliyun.vodplayerview.tip.view.ErrorTipView;
import com.aliyun.vodplayerview.tip.view.LoadingTipView;
import com.aliyun.vodplayerview.tip.view.ProgressTipView;
import com.aliyun.vodplayerview.tip.view.ReplayTipView;

public class TipLayout  extends RelativeLayout {

    /**
     * Package-private so PlayTipListener, RetryTipListener and ReplayTipListener can read it;
     * while it is null, clicks are ignored.
     */
    TipClickListener tipListener = null;

    private LoadingTipView loadingTip = null;

    private ErrorTipView errorTip = null;

    private ReplayTipView replayTip = null;

    private ProgressTipView progressTip = null;

    /**
     * Created once per layout and attached to each tip view when that view is built; passing this
     * during field initialization works because the listeners read tipListener only when a click
     * happens.
     */
    private LoadingTipView.OnTipClickListener playClickListener = new PlayTipListener(this);

    private ErrorTipView.OnRetryClickListener retryClickListener = new RetryTipListener(this);

    private ReplayTipView.OnReplayClickListener replayClickListener = new ReplayTipListener(this);

    public TipLayout(Context context) {
        super(context);
        setup();
    }

    public TipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public TipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }


    public void showLoadingTip() {
        if (loadingTip == null) {
            loadingTip = new LoadingTipView(getContext());
            loadingTip.setOnClickListener(playClickListener);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(loadingTip, params);
        }
        // A hidden loading tip stays hidden while the error tip is visible, so an error shown
        // earlier stays on top of a later loading request.
        if (errorTip == null || errorTip.getVisibility() != VISIBLE) {
            loadingTip.setVisibility(VISIBLE);
        }
    }

    public void showErrorTip(int code, int extra, String errorMsg) {
        if (errorTip == null) {
            errorTip = new ErrorTipView(getContext());
            errorTip.setOnClickListener(retryClickListener);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(errorTip, params);
        }
        // Hides the loading tip before the error appears so the two centered views do not overlap.
        if (loadingTip != null && loadingTip.getVisibility() == VISIBLE) {
            loadingTip.setVisibility(INVISIBLE);
        }
        errorTip.setErrorInfo(code, extra, errorMsg);
        errorTip.setVisibility(VISIBLE);
    }

    public void showReplayTip() {
        if (replayTip == null) {
            replayTip = new ReplayTipView(getContext());
            replayTip.setOnClickListener(replayClickListener);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(replayTip, params);
        }
        replayTip.setVisibility(VISIBLE);
    }

    public void showProgressTip() {
        if (progressTip == null) {
            progressTip = new ProgressTipView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(progressTip, params);
        }
        progressTip.setVisibility(VISIBLE);
    }

    /**
     * Calls showProgressTip first so the view exists and is visible before the percent is set.
     */
    public void setProgress(int percent) {
        this.showProgressTip();
        progressTip.setProgress(percent);
    }

    /**
     * Hides each tip in turn; the null checks in each hide method skip tips that were never
     * created.
     */
    public void hideAllTips() {
        this.hideLoadingTip();
        this.hideErrorTip();
        this.hideReplayTip();
        this.hideProgressTip();
    }

    public void hideProgressTip() {
        if (progressTip != null && progressTip.getVisibility() == VISIBLE) {
            progressTip.setVisibility(INVISIBLE);
        }
    }

    public void hideReplayTip() {
        if (replayTip != null && replayTip.getVisibility() == VISIBLE) {
            replayTip.setVisibility(INVISIBLE);
        }
    }

    public void hideLoadingTip() {
        if (loadingTip != null && loadingTip.getVisibility() == VISIBLE) {
            loadingTip.setVisibility(INVISIBLE);
        }
    }

    public void hideErrorTip() {
        if (errorTip != null && errorTip.getVisibility() == VISIBLE) {
            errorTip.setVisibility(INVISIBLE);
        }
    }

    // 通用代码区
    private void setup() {

    }

    public void setOnTipClickListener(TipClickListener listener) {
        tipListener = listener;
    }

    /**
     * tip 点击事件监听
     */
    public interface TipClickListener {

        /**
         * Continue and stop come from the loading tip, retry from the error tip, and replay from
         * the replay tip.
         */
        void onContinuePlay();

        void onStopPlay();

        void onRetryPlay();

        void onReplay();
    }
}
