/*
 * Binds the views of one item layout. inflate builds the layout without attaching it, looks up
 * each required child by id, and returns a binding that holds all of them. If a child is missing,
 * it throws with the name of the first absent id. The fields are fixed at construction, and
 * getRoot returns the root linear layout.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ru.seltetia.cydera.ui.view.FontableTextView;
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView;

public final class ItemViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final FrameLayout contentFrame;

  public final FontableTextView titleText;

  public final FontableTextView subtitleText;

  public final FontableTextView detailText;

  public final CircleImageView avatarImage;

  public ItemViewBinding(
      LinearLayout rootView, FrameLayout contentFrame, FontableTextView titleText,
      FontableTextView subtitleText, FontableTextView detailText, CircleImageView avatarImage) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.avatarImage = avatarImage;
  }

  public static ItemViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false: the parent only supplies layout parameters, and the caller attaches
    // the returned root itself.
    View rootView = inflater.inflate(2131492962, parent, false);

    // id always holds the id being looked up, so after a break it names the missing view for the
    // error message.
    int id;
    // Any failed lookup breaks out of this block; reaching the return means all five views were
    // found.
    missingId: {
      id = 2131296512;
      FrameLayout contentFrame = (FrameLayout) ViewLookup.findChildView(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = 2131297641;
      FontableTextView titleText = (FontableTextView) ViewLookup.findChildView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297695;
      FontableTextView subtitleText = (FontableTextView) ViewLookup.findChildView(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297705;
      FontableTextView detailText = (FontableTextView) ViewLookup.findChildView(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131297711;
      CircleImageView avatarImage = (CircleImageView) ViewLookup.findChildView(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root has another type fails here with
      // ClassCastException.
      return new ItemViewBinding((LinearLayout) rootView, contentFrame, titleText, subtitleText,
          detailText, avatarImage);
    }
    // The numeric id is turned into its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
