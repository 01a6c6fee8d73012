/*
 * Turns touches on a vertical strip of 28 index letters (#, A to Z, *) into list jumps and a short
 * letter hint. Touch Y is scaled to a letter index, looked up in a section-position array, and the
 * ListView is moved with setSelection only after setSectionPositions has been given a non-empty
 * array. computeSectionOffsets builds that array from section names and counts. setup must supply
 * the list, hint view and bar image before any touch or setVisibility call, because those paths
 * use them directly. showLetter and showHint share the hint view and one hide handler, so each new
 * hint restarts a 1000 ms hide timer.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.R;

/**
 * 右侧字母滚动条，显示字母，滑动会跳动到相应的索引
 * 字母顺序：#,A,B,C,D,E,F,G,H, ... ,V,W,X,Y,Z,*
 */
public class ScrollAlphaBetView extends View {
    private final Context context;

    private ListView listView;
    private TextView hintView;
    
    /**
     * Filled once by the constructor with 28 entries: index 0 is "#", 1 to 26 are A to Z, and 27
     * is "*".
     */
    private String[] letters;
    /** 右侧字母条对应的背景图片 */
    private int barBackgroundRes;
    private ImageView barImage;

    /**
     * 查询得到的每个section元素在adapter中中的位置数组, 在{@link ScrollAlphaBetView#sectionToPosition(int)}中使用。
     * 与 letters 数组对应.
     */
    private int[] sectionPositions = new int[1];

    /**
     * 提示框当前是否使用联系人样式的背景
     */
    private boolean contactsStyle = false;
    /**
     * 是否使用默认(不跳转列表)
     */
    private boolean useDefaultSelection = true;

    /** 手指是否处于触摸状态 */
    private boolean touching = false;
    /** 上一次记录的按下时间 */
    private long lastHintTime = 0;

    /** 没有对应位置的字母也显示提示 */
    private boolean alwaysShowLetters = false;

    /**
     * Time of the last down or accepted move; onTouchMove uses it for its 50 ms window.
     */
    private long lastTouchTime;
    /**
     * downY anchors the 10 px jitter check and is moved along during real motion; lastY is the
     * previous sample.
     */
    private float downY, lastY;

    /**
     * Message what 1 hides the hint; showLetter and showHint remove any pending 1 before posting a
     * new one, so the hint hides 1000 ms after the latest update.
     */
    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                hideHint();
                break;
            }
        }
    };
    
    /**
     * Does nothing until setup has supplied a hint view.
     */
    final void hideHint() {
        if(hintView != null) {
            hintView.setText("");
            hintView.setVisibility(View.GONE);
        }
    }

    public ScrollAlphaBetView(Context context) {
        this(context, null);
    }

    public ScrollAlphaBetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        letters = new String[28];
        letters[0] = "#";
        for (int i = 0; i < 26; ++i) {
            letters[i + 1] = String.valueOf((char) ('A' + i));
        }
        letters[letters.length - 1] = "*";
    }

    /**
     * Every entry of letters is non-null after construction, so any in-range index shows its
     * letter. The scroll background is set only when switching back from the contacts style.
     */
    private void showLetter(int letterIndex) {
        String letter = letters[letterIndex];
        if (letter != null) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(letter);
            if (contactsStyle == true) {
                hintView.setBackgroundResource(R.drawable.toast_view_scroll);
            }
            contactsStyle = false;
            hintView.setPadding(0, 0, 10, 0);
            hideHandler.removeMessages(1);
            Message msg = Message.obtain(hideHandler, 1);
            msg.arg1 = letterIndex;
            hideHandler.sendMessageDelayed(msg, 1000);
        }
    }
    
    /**
     * Keeps the stored array and only stops list jumps; letters can still be shown until
     * setSectionPositions gets a non-empty array.
     */
    public void clearSectionPositions() {
        useDefaultSelection = true;
    }

    /**
     * 初始化，获得listview, 确定显示字母的textview，和背景图片资源
     */
    public void setup(ListView listView, TextView hintView, int barBackgroundRes, ImageView barImageView,
            boolean alwaysHint) {
        this.listView = listView;
        this.hintView = hintView;
        this.barBackgroundRes = barBackgroundRes;
        this.barImage = barImageView;

        alwaysShowLetters = alwaysHint;
    }

    /**
     * 查询得到的每个section元素在adapter中中的位置数组
     */
    public void setSectionPositions(final int[] sectionPositions) {
        // A null or empty array becomes a one-element array, and useDefaultSelection keeps its old
        // value, so earlier jumping settings stay.
        if (sectionPositions != null && sectionPositions.length != 0) {
            this.sectionPositions = sectionPositions;
            useDefaultSelection = false;
        } else {
            this.sectionPositions = new int[1];
        }
    }

    /**
     * Y坐标转换为字母索引
     */
    private int yToIndex(final float yvalue) {
        // Scales y to the 28 slots, e.g. height 560 and y 100 give 100*28/560 = 5, which is "E". y
        // equal to the height gives 28, and the cast truncates toward zero, so y=-10 still maps to
        // 0; callers drop indices outside 0 to 27.
        int seg = (int) (yvalue * letters.length / getHeight());
        return seg;
    }

    /**
     * 根据字母索引的位置索引查找
     */
    private int sectionToPosition(final int section) {
        // Returns -1 for any index outside the array; with the default one-element array only
        // index 0 resolves, to position 0.
        if (sectionPositions == null || section < 0 || section >= sectionPositions.length) {
            return -1;
        } else {
            return sectionPositions[section];
        }
    }

    /**
     * 鼠标按下
     */
    private void onTouchDown(final float downY) {
        lastTouchTime = java.lang.System.currentTimeMillis();
        if (lastTouchTime > lastHintTime + 60 * 1000) {
            lastHintTime = lastTouchTime;
        }
        this.downY = downY;
        this.lastY = downY;

        // Pressed image and bar background stay until onTouchUp restores the normal image.
        barImage.setImageResource(R.drawable.alpha_bar_pressed);
        barImage.setBackgroundResource(this.barBackgroundRes);
        touching = true;
    }

    /**
     * 鼠标移动
     */
    private void onTouchMove(final float y) {
        long curTime = java.lang.System.currentTimeMillis();
        // A sample is used if it comes within 50 ms of the last accepted one or moves more than 10
        // px from downY. On ACTION_DOWN the time gap is near zero, so the touched letter is
        // selected at once.
        if (curTime - lastTouchTime < 50 || !(Math.abs(y - downY) <= 10)) {
            int letterIndex = yToIndex(y);
            if (letterIndex >= 0 && letterIndex < letters.length) {
                scrollToSection(letterIndex);
            }
            lastTouchTime = curTime;
            // Re-anchoring downY after a move of more than 2 px measures the jitter threshold from
            // the recent position, not the first touch.
            if (Math.abs(this.lastY - y) > 2) {
                this.downY = y;
            }
        }
        this.lastY = y;
    }

    /**
     * 鼠标放起
     */
    private void onTouchUp() {
        touching = false;
        // 手指抬起时还原滚动条图片
        barImage.setImageResource(R.drawable.alpha_bar_normal);
        barImage.setBackgroundDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float y = event.getY();
        switch (action) {
        // Falls through on purpose, so a down also runs the move logic and jumps to the touched
        // letter.
        case MotionEvent.ACTION_DOWN:
            onTouchDown(y);
        case MotionEvent.ACTION_MOVE:
            onTouchMove(y);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_CANCEL:
            onTouchUp();
            break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * 根据 字母索引，滚动listview到相应的位置。
     * 
     * @param letterIndex 字母索引
     */
    private void scrollToSection(final int letterIndex) {
        int position = sectionToPosition(letterIndex);
        // The letter is shown when the index is in range and either alwaysShowLetters is set or
        // the section has a position.
        if (letterIndex >= 0 && letterIndex < 28 && (alwaysShowLetters || position != -1)) {
            showLetter(letterIndex);
        }

        // The loop runs once; break skips the jump for sections with no position, and setSelection
        // is skipped when the list already starts there.
        do {
            if (position == -1) {
                break;
            }

            if (!useDefaultSelection) {
                if (listView.getFirstVisiblePosition() != position) {
                    listView.setSelection(position);
                }
            }

        } while (false);
    }

    /**
     * 计算28个字母分组(#, A-Z, *)在列表中的起始位置, 没有元素的分组为-1。
     * 
     * @param sections 字符串,有多个分组,如A,B,C
     * @param counts 对应于字符串的个数,如A对应11个
     * @param totalCount 第一个分组之前的位置偏移
     * @return 各分组的起始位置; sections或counts为null时返回null
     */
    public static final int[] computeSectionOffsets(String[] sections, int[] counts,
            int totalCount) {
        // Counts add up per slot, so repeated section names merge; only the first character of a
        // name is used and other characters are ignored. Trace: sections {"A","C"}, counts {3,2},
        // totalCount 1 give A=1, C=4 and -1 for all other slots. counts must be at least as long
        // as sections.
        int sectionoffset[] = null;
        if (sections != null && counts != null) {
            sectionoffset = new int[28];
            for (int i = 0; i < sections.length; i++) {
                if (sections[i] == null || sections[i].length() <= 0) {
                    continue; // 当字串为空的时候，跳过该字串。
                } else if (sections[i].equals("#")) {
                    sectionoffset[0] += counts[i];
                } else if (sections[i].equals("*")) {
                    sectionoffset[sectionoffset.length - 1] += counts[i];
                } else {
                    // 1-26 indicate A-Z
                    char c = sections[i].charAt(0);
                    if (c >= 'A' && c <= 'Z') {
                        sectionoffset[c - 'A' + 1] += counts[i];
                    }
                }
            }

            // Compute the output offsets
            for (int i = 0; i < sectionoffset.length; i++) {
                // An empty slot or a total count of zero both become -1.
                if (sectionoffset[i] == 0) {
                    sectionoffset[i] = -1;
                } else {
                    totalCount += sectionoffset[i];
                    sectionoffset[i] = totalCount - sectionoffset[i];
                }
            }
        }
        return sectionoffset;
    }

    /**
     * 未触摸时在提示框中显示指定文字, 1秒后隐藏
     * 
     * @param letter
     */
    public void showHint(String letter) {
        // Ignored while the finger is down, so the touched letter isn't overwritten; null or empty
        // text is ignored too.
        if (touching == true || TextUtils.isEmpty(letter)) {
            return;
        }
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(letter);
        if (contactsStyle == false) {
            hintView.setBackgroundResource(R.drawable.toast_view_contacts);
        }
        contactsStyle = true;
        hintView.setPadding(10, 0, 0, 0);
        hideHandler.removeMessages(1);

        final Message message = Message.obtain(hideHandler, 1);
        hideHandler.sendMessageDelayed(message, 1000);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Mirrors visibility onto the bar image set in setup.
        barImage.setVisibility(visibility);
    }

}
