/*
 * Shows a progress value as one image from a fixed set of drawables. The constructor sizes the
 * view to 69 dp square, uses CENTER_INSIDE so the image is shrunk to fit but never enlarged, and
 * sets mode 0. setProgress maps -3 and -2 to two error images, -1 and 0 to the empty image, and 1
 * to 99 to one of nine images picked by the tens digit. getProgress and getTotal read back the
 * stored values; setTotal only stores its value.
 */
package com.telvitra.checkin;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.Logger;

/**
 * 显示、设置签到进度相关信息
 */
public class CheckInProgView extends ImageView {
    private boolean initialized = false;
    /**
     * Stays -1 until a setProgress call succeeds; the special values -3 to 0 are stored as given.
     */
    private int progress = -1;              //进度/错误的表象
    private int mode = 0;
    /**
     * Stays -1 until setTotal is called.
     */
    private int total = -1;

    public CheckInProgView(Context context) {
        super(context);
        initView(context);
    }

    //初始化 drawable 的类型 属性
    //注意是图片不是文字
    private int initView(Context context) {
        // Set first so the setMode(0) call below passes the initialized guard; setting it last
        // would make that call log an error and return -1.
        initialized = true;

        int prog_width = DisplayUtils.dpToPxWidth(69.0F);
        int prog_height = DisplayUtils.dpToPxHeight(69.0F);
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(prog_width, prog_height);
        setLayoutParams(para);
        setVisibility(android.view.View.VISIBLE);
        setScaleType(ScaleType.CENTER_INSIDE);
        setMode(0);

        return 0;
    }

    //外部调用，查询进度
    public int getProgress() {
        return progress;
    }

    //设置模式
    public int setMode(int mode) {
        int ret = -1;
        if (!initialized) {
            Logger.logWithTag("CheckInProgView", "Cannot set mode before inited!");
        } else {
            // Only 0 and 1 are accepted; any other value keeps the previous mode and returns -1.
            switch (mode) {
                case 0 :
                    this.mode = mode;
                    ret = 0;
                    break;
                case 1 :
                    this.mode = mode;
                    ret = 0;
                    break;
                default :
                    Logger.logWithTag("CheckInProgView", "Invalid mode:" + mode);
                    break;
            }
        }
        return ret;
    }

    //外部调用，查询总数
    public int getTotal() {
        return total;
    }

    //设置进度
    // 1到99的进度按十位数选择对应的图片
    public int setProgress(int prog) {
        int ret = -1;
        if (!initialized) {
            Logger.d("Cannot set prog before init");
        } else {
            // -1 and 0 show the same empty image but store different progress values.
            switch(prog) {
                case -3:
                    progress = prog;
                    setImageResource(R.drawable.recheck_count_error);
                    ret = 0;
                    break;
                case -2 :
                    progress = prog;
                    setImageResource(R.drawable.recheck_count_load_error);
                    ret = 0;
                    break;
                case -1 :
                    progress = prog;
                    setImageResource(R.drawable.recheck_count_empty);
                    ret = 0;
                    break;
                case 0 :
                    progress = prog;
                    setImageResource(R.drawable.recheck_count_empty);
                    ret = 0;
                    break;
                default :
                    // Values below -3 also reach this branch; they fail with -1, as do values of
                    // 100 and above, and progress stays unchanged.
                    if (prog <= 0 || prog >= 100) {
                        Logger.d("Invalid prog:" + prog);
                    } else {
                        progress = prog;
                        // Integer division picks the tens digit: 37/10 = 3 selects the three image
                        // and 90/10 = 9 the nine image. For 1 to 9 the quotient is 0 and goes to
                        // default, so progress is stored and 0 returned while the previous image
                        // stays on screen.
                        switch (progress / 10) {
                            case 1 :
                                setImageResource(R.drawable.recheck_count_prog_one);
                                break;
                            case 2 :
                                setImageResource(R.drawable.recheck_count_prog_two);
                                break;
                            case 3 :
                                setImageResource(R.drawable.recheck_count_prog_three);
                                break;
                            case 4 :
                                setImageResource(R.drawable.recheck_count_prog_four);
                                break;
                            case 5 :
                                setImageResource(R.drawable.recheck_count_prog_five);
                                break;
                            case 6 :
                                setImageResource(R.drawable.recheck_count_prog_six);
                                break;
                            case 7 :
                                setImageResource(R.drawable.recheck_count_prog_seven);
                                break;
                            case 8 :
                                setImageResource(R.drawable.recheck_count_prog_eight);
                                break;
                            case 9 :
                                setImageResource(R.drawable.recheck_count_prog_nine);
                                break;
                            default :
                                break;
                        }
                        ret = 0;
                    }
                    break;
            }
        }
        return ret;
    }

    /**
     * Stored with no range check and no redraw.
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
