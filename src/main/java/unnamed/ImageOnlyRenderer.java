/*
 * Renders an image-only in-app message, and inflate must run first. It inflates the layout and
 * stores the frame, banner container, image and dismiss button in fields. It also caps the image
 * size from the layout config, wires the image click action and dismiss handling, and returns no
 * layout listener. The three getters only return those fields, so they yield null before inflate
 * has run.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.inappmessaging.display.internal.layout.FiamFrameLayout;
import com.google.firebase.inappmessaging.model.MessageType;

import java.util.HashMap;

public final class ImageOnlyRenderer extends PrefsStore {
   public FiamFrameLayout frameLayout;
   public ViewGroup bannerContainer;
   public ImageView imageView;
   public Button dismissButton;

   public ImageOnlyRenderer(LayoutConfig config, LayoutInflater inflater, DisplayMessage message) {
      super(config, inflater, message);
   }

   @Override
   public final View getBannerContainer() {
      return this.bannerContainer;
   }

   @Override
   public final ImageView getImageView() {
      return this.imageView;
   }

   @Override
   public final ViewGroup getFrameLayout() {
      return this.frameLayout;
   }

   @Override
   public final ViewTreeObserver.OnGlobalLayoutListener inflate(HashMap hashMap, DismissClickListener listener) {
      View infltaedView = ((LayoutInflater) inflater).inflate(2131493157, null);

      frameLayout = infltaedView.findViewById(2131296723);
      bannerContainer = infltaedView.findViewById(2131296722);
      imageView = infltaedView.findViewById(2131296724);
      dismissButton = infltaedView.findViewById(2131296501);

      LayoutConfig layoutConfig = (LayoutConfig) this.layoutConfig;

      ImageView imv2 = imageView;
      imv2.setMaxHeight(layoutConfig.getMaxImageHeight());
      imv2.setMaxWidth(layoutConfig.getMaxImageWidth());

      DisplayMessage message = (DisplayMessage) this.message;

      // Other message types leave the image visibility and click listener as they were inflated.
      if (message.messageType.equals(MessageType.IMAGE_ONLY)) {
         ImageOnlyDisplayMessage imageMessage = (ImageOnlyDisplayMessage) message;

         ImageView imv = imageView;

         MessageImage data = imageMessage.imageData;

         // 0 is View.VISIBLE and 8 is View.GONE, so the image shows only when image data exists
         // with a non-empty URL; for example, a null imageData hides it.
         imv.setVisibility(data != null && !TextUtils.isEmpty(data.imageUrl) ? 0 : 8);

         // The listener is looked up by the message's action, so an action missing from the map
         // sets a null listener.
         imv.setOnClickListener((View.OnClickListener) hashMap.get(imageMessage.action));
      }

      frameLayout.setDismissListener(listener);
      dismissButton.setOnClickListener(listener);

      return null;
   }
}
