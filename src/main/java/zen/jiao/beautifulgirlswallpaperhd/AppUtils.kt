package zen.jiao.beautifulgirlswallpaperhd

import android.content.Context

object AppUtils {

    // Version name of the installed app
    fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
