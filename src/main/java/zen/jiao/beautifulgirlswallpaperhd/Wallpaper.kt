/*
 * Holds one wallpaper entry as nullable thumbnail, full image and free strings; the no-argument
 * constructor leaves all three null.
 */
package zen.jiao.beautifulgirlswallpaperhd

class Wallpaper {
    var wallpaperThumb: String? = null
    var wallpaper: String? = null
    var free: String? = null

    constructor() {}
    constructor(
        wallpaperThumb: String?,
        wallpaper: String?,
        free: String?
    ) {
        this.wallpaperThumb = wallpaperThumb
        this.wallpaper = wallpaper
        this.free = free
    }

}
