/*
 * Binds the card layout, R.layout.card_rectangle, so its one wallpaper image can be reached as a
 * typed field. inflate creates the card, optionally attaches it to a parent, and passes the root
 * to bind. bind requires the imgWallpaper child and the ConstraintLayout root.
 */
package zen.jiao.beautifulgirlswallpaperhd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zen.jiao.beautifulgirlswallpaperhd.R;

public final class CardRectangleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgWallpaper;

  private CardRectangleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgWallpaper) {
    this.rootView = rootView;
    this.imgWallpaper = imgWallpaper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardRectangleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardRectangleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the card itself. A true attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.card_rectangle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardRectangleBinding bind(@NonNull View rootView) {
    int id;
    // A single lookup still uses the labeled block, so when imgWallpaper is absent the break
    // leaves its id for the error message.
    missingId: {
      id = R.id.imgWallpaper;
      ImageView imgWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (imgWallpaper == null) {
        break missingId;
      }

      return new CardRectangleBinding((ConstraintLayout) rootView, imgWallpaper);
    }
    // Turns the absent view's id into its resource name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
