/*
 * Keeps a row's imgWallpaper view after a single lookup, so RecyclerView binding can reuse it.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class WallpaperHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imgWallpaper: ImageView = itemView.findViewById(R.id.imgWallpaper)
}
