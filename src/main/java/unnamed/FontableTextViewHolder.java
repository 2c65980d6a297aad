/*
 * View binding over a single FontableTextView; the type field is stored, but getRoot returns that
 * same text view for every type value.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.View;

import ru.seltetia.cydera.ui.view.FontableTextView;

public final class FontableTextViewHolder implements ViewBinding {

    public final int type;
    public final FontableTextView textView;

    public FontableTextViewHolder(FontableTextView textView, int type) {
        this.type = type;
        this.textView = textView;
    }

    @Override public final View getRoot() {
        switch (type) {
            case 0: {
                return textView;
            }
            default: {
                return textView;
            }
        }
    }
}
