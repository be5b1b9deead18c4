// Stand-in for tm.charlie's ExpandableTextView (no registry serves it): a TextView that shows at
// most its collapsed line count (android:maxLines from the layout, 3 if unset) and shows all lines
// after toggle(). The change is immediate, so the Expanding and Collapsing states are never entered.
package tm.charlie.expandabletextview;

import android.content.Context;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {
    public enum State { Collapsed, Collapsing, Expanded, Expanding, Static }

    private final int collapsedLines;
    private State state = State.Collapsed;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedLines = getMaxLines() == Integer.MAX_VALUE || getMaxLines() < 0 ? 3 : getMaxLines();
        setMaxLines(collapsedLines);
    }

    public State getState() {
        return state;
    }

    /** Expands a collapsed text and collapses an expanded one; a text that fits stays Static. */
    public void toggle() {
        if (fitsCollapsed()) {
            state = State.Static;
            return;
        }
        if (state == State.Expanded) {
            state = State.Collapsed;
            setMaxLines(collapsedLines);
        } else {
            state = State.Expanded;
            setMaxLines(Integer.MAX_VALUE);
        }
    }

    private boolean fitsCollapsed() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        if (width <= 0) return false;
        StaticLayout full = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width).build();
        return full.getLineCount() <= collapsedLines;
    }
}
