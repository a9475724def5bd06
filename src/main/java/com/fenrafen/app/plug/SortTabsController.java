/*
 * Keeps two copies of a sort bar in step: a top view and a bottom view that contain the same child
 * ids. bindViews must run before any click, because it finds each button in both views and
 * registers this controller on all eight. Every click first resets both bars to the unselected
 * look, then highlights the chosen button in both and reports a sort code from 0 to 4 to the
 * listener. The price button alternates between codes 1 and 2.
 */
package com.fenrafen.app.plug;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrafen.app.R;

public class SortTabsController implements View.OnClickListener {
    private Context context;

    TextView topDefaultBtn;
    TextView bottomDefaultBtn;
    LinearLayout topPriceBtn;
    TextView topPriceText;
    ImageView topPriceUp;
    ImageView topPriceDown;
    LinearLayout bottomPriceBtn;
    TextView bottomPriceText;
    ImageView bottomPriceUp;
    ImageView bottomPriceDown;
    TextView topVolumeBtn;
    TextView bottomVolumeBtn;
    TextView topZkBtn;
    TextView bottomZkBtn;

    /**
     * Decides the code sent by the next price click: true sends 1 and flips to false, and false
     * sends 2 and flips back, so price clicks give 1, 2, 1, ... Other buttons and resetSortState
     * leave it unchanged.
     */
    private boolean ascending = true;
    /**
     * handleClick calls the listener on every click, so setListener is needed before the first
     * click.
     */
    SortListener listener = null;

    public SortTabsController(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.handleClick(v);
    }

    /**
     * Receives the sort code: 0 for default, 1 or 2 for price, 3 for volume, 4 for zk.
     */
    public static interface SortListener {
        public void onSortChanged(int type) ;
    }

    public void setListener(SortListener sortListener) {
        this.listener = sortListener;
    }

    /**
     * Both views must contain default_btn, price_btn, price_text, price_up, price_down, volume_btn
     * and zk_btn, each of the type it is cast to here.
     */
    public void bindViews(View topView, View bottomView) {
        this.topDefaultBtn = (TextView)topView.findViewById(R.id.default_btn);

        this.topPriceBtn = (LinearLayout)topView.findViewById(R.id.price_btn);
        this.topPriceText = (TextView)topView.findViewById(R.id.price_text);
        this.topPriceUp = (ImageView)topView.findViewById(R.id.price_up);
        this.topPriceDown = (ImageView)topView.findViewById(R.id.price_down);
        this.topVolumeBtn = (TextView)topView.findViewById(R.id.volume_btn);
        this.topZkBtn = (TextView)topView.findViewById(R.id.zk_btn);
        this.bottomDefaultBtn = (TextView)bottomView.findViewById(R.id.default_btn);

        this.bottomPriceBtn = (LinearLayout)bottomView.findViewById(R.id.price_btn);
        this.bottomPriceText = (TextView)bottomView.findViewById(R.id.price_text);
        this.bottomPriceUp = (ImageView)bottomView.findViewById(R.id.price_up);
        this.bottomPriceDown = (ImageView)bottomView.findViewById(R.id.price_down);
        this.bottomVolumeBtn = (TextView)bottomView.findViewById(R.id.volume_btn);
        this.bottomZkBtn = (TextView)bottomView.findViewById(R.id.zk_btn);

        // Because the two bars share ids, handleClick cannot tell top from bottom and treats both
        // copies the same.
        this.topDefaultBtn.setOnClickListener(this);
        this.bottomDefaultBtn.setOnClickListener(this);
        this.topPriceBtn.setOnClickListener(this);
        this.bottomPriceBtn.setOnClickListener(this);
        this.topVolumeBtn.setOnClickListener(this);
        this.bottomVolumeBtn.setOnClickListener(this);
        this.topZkBtn.setOnClickListener(this);
        this.bottomZkBtn.setOnClickListener(this);
    }

    /**
     * Sets every button in both bars to black_1 and both price arrows to their default images;
     * type 0 matches neither arrow case in updatePriceSort.
     */
    private void resetSortState() {
        this.setDefaultSelected(false);
        this.updatePriceSort(false, 0);
        this.setVolumeSelected(false);
        this.setZkSelected(false);
    }

    private void handleClick(View v) {
        // Reset always comes first, so afterwards only the chosen button is highlighted.
        switch (v.getId()) {
            case R.id.default_btn:
                this.resetSortState();
                this.setDefaultSelected(true);
                this.listener.onSortChanged(0);
                break;
            case R.id.price_btn:
                this.resetSortState();
                if (this.ascending) {
                    this.updatePriceSort(true, 1);
                    this.listener.onSortChanged(1);
                    this.ascending = false;
                } else {
                    this.updatePriceSort(true, 2);
                    this.listener.onSortChanged(2);
                    this.ascending = true;
                }
                break;
            case R.id.volume_btn:
                this.resetSortState();
                this.setVolumeSelected(true);
                this.listener.onSortChanged(3);
                break;
            case R.id.zk_btn:
                this.resetSortState();
                this.setZkSelected(true);
                this.listener.onSortChanged(4);
                break;
            // Any other id is handled like the default button and sends code 0.
            default:
                this.resetSortState();
                this.setDefaultSelected(true);
                this.listener.onSortChanged(0);
                break;
        }
    }

    /**
     * Colors are looked up through getResources: API 23 and above use getColor(id, theme) with a
     * null theme, and older levels use the one-argument form. The setters below repeat this
     * pattern.
     */
    private void setDefaultSelected(boolean selected) {
        int color = (selected ? R.color.reds : R.color.black_1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.topDefaultBtn.setTextColor(this.context.getResources().getColor(color, null));
            this.bottomDefaultBtn.setTextColor(this.context.getResources().getColor(color, null));
        } else {
            this.topDefaultBtn.setTextColor(this.context.getResources().getColor(color));
            this.bottomDefaultBtn.setTextColor(this.context.getResources().getColor(color));
        }
    }

    /**
     * type picks the arrow images: 1 swaps in ic_brand_sort_down for the down arrow, 2 swaps in
     * ic_brand_sort_up for the up arrow, and any other value keeps both defaults. For example, the
     * first price click passes true and 1, which gives text color reds, a default up arrow and
     * ic_brand_sort_down below it.
     */
    private void updatePriceSort(boolean selected, int type) {
        int color = (selected ? R.color.reds : R.color.black_1);
        int imageUp = R.drawable.ic_brand_sort_up_default;
        int imageDown = R.drawable.ic_branch_sort_down_default;

        if (type == 1) {
            imageDown = R.drawable.ic_brand_sort_down;
        } else if (type == 2) {
            imageUp = R.drawable.ic_brand_sort_up;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.topPriceText.setTextColor(this.context.getResources().getColor(color, null));
            this.bottomPriceText.setTextColor(this.context.getResources().getColor(color, null));
        } else {
            this.topPriceText.setTextColor(this.context.getResources().getColor(color));
            this.bottomPriceText.setTextColor(this.context.getResources().getColor(color));
        }

        // The same pair of images goes to both bars.
        this.topPriceUp.setImageResource(imageUp);
        this.topPriceDown.setImageResource(imageDown);
        this.bottomPriceUp.setImageResource(imageUp);
        this.bottomPriceDown.setImageResource(imageDown);
    }

    /**
     * Colors both volume buttons reds when selected and black_1 otherwise.
     */
    private void setVolumeSelected(boolean selected) {
        int color = (selected ? R.color.reds : R.color.black_1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.topVolumeBtn.setTextColor(this.context.getResources().getColor(color, null));
            this.bottomVolumeBtn.setTextColor(this.context.getResources().getColor(color, null));
        } else {
            this.topVolumeBtn.setTextColor(this.context.getResources().getColor(color));
            this.bottomVolumeBtn.setTextColor(this.context.getResources().getColor(color));
        }
    }

    /**
     * Colors both zk buttons reds when selected and black_1 otherwise.
     */
    private void setZkSelected(boolean selected) {
        int color = (selected ? R.color.reds : R.color.black_1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.topZkBtn.setTextColor(this.context.getResources().getColor(color, null));
            this.bottomZkBtn.setTextColor(this.context.getResources().getColor(color, null));
        } else {
            this.topZkBtn.setTextColor(this.context.getResources().getColor(color));
            this.bottomZkBtn.setTextColor(this.context.getResources().getColor(color));
        }
    }
}
