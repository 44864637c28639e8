/*
 * Routes ad actions that arrive through the bridge interface to per-slot ad holders, and builds
 * the Android views those holders render into. readFlag and doAction match an action string
 * without regard to case and hand off to private helpers, and most helpers post their work to the
 * main thread through MainThreadPoster. Each helper gets a holder from AdManager by position,
 * caches it, and sets its activity, context, a cached AdSlot and a container view before calling
 * load, show or loadAndShow. Views are added lazily on top of the activity's decor view: a
 * full-screen overlay, a root layer for per-position layouts, and one banner strip.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sunflower.im.business.BusinessStringDecoder
import com.sunflower.im.business.R
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * All state lives in instance fields. Each view-creating method returns early when its field or
 * cache entry is already set, so a view built once is reused by every later call.
 */
class BannerAdManager : ActivityCallbacks, BridgeHandler {

    /**
     * Set only by onActivityAttach. getActivity asserts that it is non-null, so any action that
     * runs before attach throws a NullPointerException.
     */
    private var activity: Activity? = null
    /**
     * Filled lazily by getAppContext from the activity's application context on first use.
     */
    private var appContext: Context? = null

    /**
     * Full-screen child of overlayLayout, used as the container for splash loads and shows. Being
     * non-null is also the marker that ensureContainers has finished.
     */
    private var contentView: ViewGroup? = null
    /**
     * Full-screen layer added to the decor view, holding contentView.
     */
    private var overlayLayout: ViewGroup? = null
    /**
     * Shared layer for the banner strip and the per-position layouts. Whichever of
     * createBannerLayout or getOrCreateLayout runs first creates it and adds it to the decor view;
     * the other only adds children to it.
     */
    private var rootLayout: ViewGroup? = null
    /**
     * Wrapper pinned to the top or bottom of rootLayout. Its visibility is what toggleBanner
     * switches, while bannerView inside it is the container handed to holders.
     */
    private var bannerContainer: ViewGroup? = null

    private var bannerView: ViewGroup? = null
    /**
     * Id of the last banner request with a flag. toggleBanner only acts when the flag is true, and
     * every banner path sets it to true.
     */
    private var pendingBanner: Pair<Int, Boolean>? = null

    // 缓存
    private val loaderCache = HashMap<Int, AdHolder<AdData>>()
    /**
     * Per-position FrameLayouts inside rootLayout. Only getOrCreateLayout fills it; hasAdContent
     * reads it without creating anything.
     */
    private val layoutCache = mutableMapOf<Int, FrameLayout>()
    /**
     * One AdSlotImpl per id, created on the first getAdSlot call and returned again afterwards.
     */
    private val slotCache = mutableMapOf<Int, AdSlot>()

    // Full-screen overlay on the decor view, created once
    @Synchronized
    private fun ensureContainers() {
        // Once contentView exists the method does nothing, so repeated splash or full-screen
        // requests share one overlay.
        if (contentView != null) return

        logMessage(BusinessStringDecoder.decode(""))

        try {
            // needOverlay records whether this call created the overlay, so only an overlay made
            // here gets added to the decor view.
            val needOverlay = overlayLayout == null
            if (needOverlay) {
                overlayLayout = FrameLayout(getActivity())
            }

            contentView = FrameLayout(getActivity())
            // contentView is put into the overlay before the overlay joins the window, so both
            // appear in a single layout pass.
            overlayLayout!!.addView(contentView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            if (needOverlay) {
                val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                (getActivity().window.decorView as ViewGroup).apply {
                    // As the last child of the decor view, the overlay is drawn above the
                    // activity's own content.
                    addView(overlayLayout, lp)
                    requestLayout()
                }
            }
        } catch (e: Exception) {
            // The exception is swallowed, and callers go on with contentView possibly still null.
            e.printStackTrace()
            DebugLog.logError(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode("") + e.message)
        } finally {
            // Reports whichever of the two views is still missing after the attempt.
            if (overlayLayout == null) {
                DebugLog.logError(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode(""))
            } else if (contentView == null) {
                DebugLog.logError(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode(""))
            }
        }
    }

    /**
     * Builds the banner strip once: bannerView with the given margins, inside bannerContainer,
     * pinned to the top or bottom of rootLayout. Later calls return at once, so side and margins
     * from later JSON have no effect.
     */
    @Synchronized
    private fun createBannerLayout(isTop: Boolean, left: Int, right: Int, top: Int, bottom: Int) {

        if (bannerContainer != null) return

        logMessage(BusinessStringDecoder.decode("") + isTop + BusinessStringDecoder.decode("") + left + BusinessStringDecoder.decode("") + right + BusinessStringDecoder.decode("") + top + BusinessStringDecoder.decode("") + bottom + "")

        try {
            bannerView = FrameLayout(getActivity())
            // The strip is 50 dp high. For example, at density 3.0 dpToPx gives 50 × 3.0 + 0.5 =
            // 150.5, which truncates to 150 px.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getAppContext(), 50)).apply {
                leftMargin = left
                rightMargin = right
                topMargin = top
                bottomMargin = bottom
            }

            val container = FrameLayout(getActivity())
            bannerContainer = container
            container.addView(bannerView, params)

            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getAppContext(), 50)).apply {
                // Places the 50 dp wrapper at the top or bottom edge of the full-window root,
                // centered horizontally.
                gravity = (if (isTop) android.view.Gravity.TOP else android.view.Gravity.BOTTOM) or android.view.Gravity.CENTER_HORIZONTAL
            }
            // If another path already created rootLayout, it is already in the decor view and must
            // not be added a second time.
            val attached = rootLayout != null
            if (!attached) {
                rootLayout = FrameLayout(getActivity())
            }

            rootLayout!!.addView(bannerContainer, lp)

            if (!attached) {
                val lp2 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                (getActivity().window.decorView as ViewGroup).apply {
                    addView(rootLayout, lp2)
                    requestLayout()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success and on failure, logging which banner views are missing.
            logBannerState()
        }
    }

    /**
     * Once rootLayout is missing it stops there, since the banner views could not have been placed
     * anyway.
     */
    private fun logBannerState() {
        if (rootLayout == null) {
            DebugLog.logError(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode(""))
            return
        }
        if (bannerContainer == null) {
            DebugLog.logError(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode(""))
        }
        if (bannerView == null) {
            DebugLog.logError(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode(""))
        }
    }

    /**
     * Builds the banner views from the JSON if needed, makes them visible and starts a load into
     * bannerView without showing it. showBannerNow shows the result later.
     */
    private fun loadBannerNow(jsonInfo: String?, id: Int) {
        try {
            val json = applyConfig(jsonInfo)
            // createBannerLayout swallows its own failures, so the views are checked again here
            // before a holder is given a null container.
            if (bannerContainer == null || bannerView == null) {
                logMessage(BusinessStringDecoder.decode("") + id)
                return
            }
            // toggleBanner only posts its work. The posted task runs after this method returns, so
            // it sees the pendingBanner flag set on the next line.
            toggleBanner(true)
            pendingBanner = Pair(id, true)
            val loader = getOrCreateLoader(id)
            loader.setActivity(getActivity())
            loader.setContext(getAppContext())
            loader.setContainer(bannerView!!, R.layout.ads_business_banner_layout)
            loader.setSlot(getAdSlot(id))
            // Only the nested config object returned by applyConfig becomes holder parameters, not
            // the placement keys.
            loader.load(parseParams(json))
        } catch (e: Exception) {
            e.message?.let { logMessage(it) }
            e.printStackTrace()
        }
    }

    /**
     * Shows a holder that was already loaded. Unlike the load paths it does not call toggleBanner,
     * so the container keeps whatever visibility it has.
     */
    private fun showBannerNow(jsonInfo: String?, id: Int, loader: AdHolder<AdData>) {
        try {
            applyConfig(jsonInfo)
            if (bannerContainer == null || bannerView == null) {
                logMessage(BusinessStringDecoder.decode(""))
                return
            }
            pendingBanner = Pair(id, true)
            loader.setContainer(bannerView!!, R.layout.ads_business_banner_layout)
            loader.setActivity(getActivity())
            loader.setSlot(getAdSlot(id))
            loader.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads a slot with only the nested object of its JSON as parameters. No container is set
     * here; showNativeNow supplies one at show time.
     */
    private fun loadAdWithParams(jsonInfo: String?, id: Int) {
        try {
            val info = jsonInfo?.let { JSONObject(it) }
            // Null JSON or a missing key gives "", which parseParams turns into an empty map.
            val json = info?.optJSONObject(BusinessStringDecoder.decode(""))?.toString() ?: ""

            val loader = getOrCreateLoader(id)
            loader.setActivity(getActivity())
            loader.setContext(getAppContext())
            loader.setSlot(getAdSlot(id))
            loader.load(parseParams(json))
        } catch (e: Exception) {
            e.message?.let { logMessage(it) }
            e.printStackTrace()
        }
    }

    /**
     * Returns the same AdSlot instance for an id every time, so all holder calls for that id share
     * it.
     */
    private fun getAdSlot(id: Int): AdSlot {
        val cached = slotCache[id]
        if (cached != null) return cached

        val newSlot = AdSlotImpl(id)
        slotCache[id] = newSlot
        return newSlot
    }

    /**
     * Returns the cached wrap-content layout for a position, or creates one inside rootLayout. It
     * returns null on failure and caches nothing then, so the next call tries again.
     */
    @Synchronized
    private fun getOrCreateLayout(position: Int): FrameLayout? {
        val cached = layoutCache[position]
        if (cached != null) return cached

        logMessage(BusinessStringDecoder.decode("") + position + "")

        var layout: FrameLayout? = null

        try {
            layout = FrameLayout(getActivity())

            logMessage(BusinessStringDecoder.decode("") + layout)

            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Same shared-root rule as createBannerLayout: only a root created here is added to
            // the decor view.
            val shouldAttachRoot = rootLayout == null
            if (shouldAttachRoot) {
                rootLayout = FrameLayout(getActivity())
            }
            rootLayout!!.addView(layout, lp)
            if (shouldAttachRoot) {
                val lp2 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                (getActivity().window.decorView as ViewGroup).apply {
                    addView(rootLayout, lp2)
                    requestLayout()
                }
            }

            // The layout is cached only after it has been added to the root.
            layoutCache[position] = layout
            return layout

        } catch (e: Exception) {
            logMessage(BusinessStringDecoder.decode("") + e.message)
            e.printStackTrace()
            return null
        } finally {
            // Logs whether the root or the layout is missing, including after the early return on
            // success.
            if (rootLayout == null) {
                DebugLog.logError(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode(""))
            } else if (layout == null) {
                DebugLog.logError(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode(""))
            }
        }
    }

    /**
     * Always asks AdManager for the holder and overwrites the cache entry with the answer, so
     * loaderCache holds the last holder returned for each id.
     */
    private fun getOrCreateLoader(id: Int): AdHolder<AdData> {
        val loader: AdHolder<AdData> = AdManager.getInstance().getHolder(id)
        putLoader(id, loader)
        return loader
    }

    private fun putLoader(adId: Int, loader: AdHolder<AdData>) {
        loaderCache[adId] = loader
    }

    /**
     * Destroys the cached holder on the main thread. A key that never went through
     * getOrCreateLoader finds nothing and does nothing.
     */
    private fun releaseLoader(key: Int) {
        MainThreadPoster.post {
            loaderCache[key]?.destroy()
        }
    }

    // ================= 动作 =================
    private fun showAdDelayed(position: Int, jsonInfo: String?) {
        // Starts a banner load-and-show about two seconds later.
        logMessage(BusinessStringDecoder.decode("") + position)
        // The activity is checked when the task is scheduled, not when the delayed task runs.
        if (!isActivityAlive()) return
        MainThreadPoster.postDelayed({
            loadBanner(jsonInfo, position)
        }, 2000L)
    }

    /**
     * Treats an activity as alive while it is not finishing. getActivity throws if none was
     * attached.
     */
    private fun isActivityAlive(): Boolean {
        return !getActivity().isFinishing
    }

    // Shows an already requested ad according to the slot's configured type
    private fun loadOrShowAd(position: Int, jsonInfo: String?) {
        // The holder is fetched on the calling thread; only the show is posted.
        val loader = getOrCreateLoader(position)
        val cfg = AdConfigProvider.getInstance().getConfig(position)

        // The config flags are checked in this order: banner, native, splash. Rewarded and
        // interstitial only add a log line, then fall through to showAdNow, as does a config
        // matching none of the flags.
        if (cfg.isBanner) {
            logMessage(BusinessStringDecoder.decode("") + position)
            MainThreadPoster.post { showBannerNow(jsonInfo, position, loader) }
            return
        }
        if (cfg.isNative) {
            MainThreadPoster.post { showNativeNow(position, loader) }
            return
        }
        if (cfg.isSplash) {
            logMessage(BusinessStringDecoder.decode("") + position)
            MainThreadPoster.post { showSplashNow(loader, position) }
            return
        }
        if (cfg.isRewarded) {
            logMessage(BusinessStringDecoder.decode("") + position)
        }
        if (cfg.isInterstitial) {
            logMessage(BusinessStringDecoder.decode("") + position)
        }
        MainThreadPoster.post { showAdNow(loader, position) }
    }

    /**
     * Shows a holder in the position's own layout, using a layout resource id read through
     * ActivityBridge.
     */
    private fun showNativeNow(position: Int, loader: AdHolder<AdData>) {
        logMessage(BusinessStringDecoder.decode("") + position)
        val layout = getOrCreateLayout(position)
        val layoutId = ActivityBridge.getInt(BusinessStringDecoder.decode(""), position, "")
        // A non-positive id is only logged and is still passed to setContainer, as is a null
        // layout if creation failed.
        if (layoutId <= 0) {
            logMessage(BusinessStringDecoder.decode(""))
        }
        try {
            loader.setActivity(getActivity())
            loader.setContainer(layout, layoutId)
            loader.setSlot(getAdSlot(position))
            loader.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Splash ads render into the shared full-screen contentView with resource id 0.
     */
    private fun showSplashNow(loader: AdHolder<AdData>, position: Int) {
        try {
            ensureContainers()
            loader.setActivity(getActivity())
            loader.setContainer(contentView, 0)
            loader.setSlot(getAdSlot(position))
            loader.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the overlay first but gives the holder no container, then shows.
     */
    private fun showAdNow(loader: AdHolder<AdData>, position: Int) {
        try {
            ensureContainers()
            loader.setActivity(getActivity())
            loader.setSlot(getAdSlot(position))
            loader.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always returns false: the load result only exists after the posted loadAdNow runs.
     */
    private fun loadAdLater(position: Int, jsonInfo: String?): Boolean {
        MainThreadPoster.post { loadAdNow(position, jsonInfo) }
        return false
    }

    /**
     * Loads into contentView, so the overlay must exist before the container is set.
     */
    private fun loadAdNow(position: Int, jsonInfo: String?) {
        logMessage(BusinessStringDecoder.decode("") + position)
        try {

            ensureContainers()

            val loader = getOrCreateLoader(position)

            loader.setContainer(contentView, 0)
            loader.setSlot(getAdSlot(position))
            loader.load(parseParams(jsonInfo))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts the show to the main thread.
     */
    private fun showAd(position: Int) {
        logMessage(BusinessStringDecoder.decode("") + position)

        MainThreadPoster.post {
            startLoadNow(position)
        }
    }

    /**
     * Takes the holder straight from AdManager without calling putLoader, so this path alone does
     * not add it to loaderCache.
     */
    private fun startLoadNow(position: Int) {
        try {
            val adHolder = AdManager.getInstance().getHolder(position)
            adHolder.setSlot(getAdSlot(position))
            adHolder.setActivity(getActivity())
            adHolder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads on the calling thread and returns the holder's own load result, or false if anything
     * throws.
     */
    private fun requestAd(position: Int, jsonInfo: String?): Boolean {
        logMessage(BusinessStringDecoder.decode("") + position)
        try {
            val loader = getOrCreateLoader(position)
            loader.setSlot(getAdSlot(position))
            return loader.load(parseParams(jsonInfo))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // Reads the banner placement from the json and returns its nested config as a string
    @Throws(JSONException::class)
    private fun applyConfig(jsonInfo: String?): String {
        // JSONObject throws JSONException on malformed text. It propagates to the callers, which
        // catch it.
        val info = jsonInfo?.let { JSONObject(it) }
        val json = info?.optJSONObject(BusinessStringDecoder.decode(""))?.toString() ?: ""
        // Missing keys give false and 0, which means a bottom strip with no margins.
        val isTop = info?.optBoolean(BusinessStringDecoder.decode("")) ?: false
        val left = info?.optInt(BusinessStringDecoder.decode("")) ?: 0
        val right = info?.optInt(BusinessStringDecoder.decode("")) ?: 0
        val top = info?.optInt(BusinessStringDecoder.decode("")) ?: 0
        val bottom = info?.optInt(BusinessStringDecoder.decode("")) ?: 0
        // Negative margins are clamped to 0: left -8 becomes 0, right 12 stays 12. The banner is
        // only built on the first call.
        createBannerLayout(isTop, if (left < 0) 0 else left, if (right < 0) 0 else right, if (top < 0) 0 else top, if (bottom < 0) 0 else bottom)
        return json
    }

    /**
     * Same steps as loadBannerNow, but ends with loadAndShow so the banner appears as soon as it
     * loads.
     */
    private fun loadBanner(jsonInfo: String?, id: Int) {
        try {
            val json = applyConfig(jsonInfo)

            if (bannerContainer == null || bannerView == null) {
                logMessage(BusinessStringDecoder.decode(""))
                return
            }
            toggleBanner(true)
            pendingBanner = Pair(id, true)
            val loader = getOrCreateLoader(id)
            loader.setActivity(getActivity())
            loader.setContext(getAppContext())
            loader.setContainer(bannerView!!, R.layout.ads_business_banner_layout)
            loader.setSlot(getAdSlot(id))
            // Parameters come only from the nested config object.
            loader.loadAndShow(parseParams(json))
        } catch (e: Exception) {
            e.message?.let { logMessage(it) }
            e.printStackTrace()
        }
    }

    /**
     * Posts a load-and-show with no container set.
     */
    private fun fetchAdAsync(position: Int, jsonInfo: String?) {
        logMessage(BusinessStringDecoder.decode("") + position)
        MainThreadPoster.post { fetchAd(position, jsonInfo) }
    }

    /**
     * Sets activity and slot only; the holder uses whatever container it already has.
     */
    private fun fetchAd(position: Int, jsonInfo: String?) {
        try {
            val loader = getOrCreateLoader(position)
            loader.setActivity(getActivity())
            loader.setSlot(getAdSlot(position))
            loader.loadAndShow(parseParams(jsonInfo))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the parsed JSON to the holder's updateFromMap on the calling thread, without posting.
     */
    private fun updateAdParams(position: Int, jsonInfo: String?) {
        DebugLog.logMessage(BusinessStringDecoder.decode(""), BusinessStringDecoder.decode("") + position)
        getOrCreateLoader(position).updateFromMap(
                parseParams(jsonInfo)
        )
    }

    /**
     * Needs both a layout and a positive resource id. If either is missing nothing is loaded and
     * nothing is logged.
     */
    private fun displayAd(position: Int, jsonInfo: String?) {
        try {
            val layout = getOrCreateLayout(position)
            val adId = ActivityBridge.getInt(BusinessStringDecoder.decode(""), position, "")

            if (layout != null && adId > 0) {
                val loader = getOrCreateLoader(position)
                loader.setActivity(getActivity())
                loader.setContainer(layout, adId)
                loader.setSlot(getAdSlot(position))
                loader.loadAndShow(parseParams(jsonInfo))
                // Visibility is set in a posted task, so the layout turns visible after this call.
                setAdVisible(position, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The layout is looked up, or created, inside the posted task. Hiding a position that never
     * had a layout therefore creates an empty, hidden one.
     */
    private fun setAdVisible(position: Int, visible: Boolean) {
        logMessage(BusinessStringDecoder.decode("") + position + BusinessStringDecoder.decode("") + visible)
        try {
            // The try only covers posting; exceptions inside the task are not caught here.
            MainThreadPoster.post {
                val layout = getOrCreateLayout(position)
                if (layout != null) {
                    layout.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing until a banner path has set pendingBanner and both banner views exist. Passing
     * false hides the wrapper with GONE, so it takes no space.
     */
    private fun toggleBanner(show: Boolean) {
        logMessage(BusinessStringDecoder.decode("") + show)
        try {
            MainThreadPoster.post {
                val pending = pendingBanner
                if (pending != null && pending.second == true) {
                    val container = bannerContainer
                    if (container != null && bannerView != null) {
                        container.visibility = if (show) View.VISIBLE else View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Moves and resizes the ad layout of a position
    @Synchronized
    private fun updateLayout(position: Int, jsonInfo: String?) {
        MainThreadPoster.post {
            // Null or malformed JSON ends the task without changes.
            val info = try {
                jsonInfo?.let { JSONObject(it) }
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            } ?: return@post
            // -1 marks a missing key for all four values.
            val x = info.optInt(BusinessStringDecoder.decode(""), -1)
            val y = info.optInt(BusinessStringDecoder.decode(""), -1)
            var width = info.optInt(BusinessStringDecoder.decode(""), -1)
            var height = info.optInt(BusinessStringDecoder.decode(""), -1)
            val layout = getOrCreateLayout(position) ?: return@post
            val lp = layout.layoutParams
            // Only positive coordinates are applied; 0 or a missing value leaves the current
            // translation unchanged.
            if (x > 0) {
                layout.x = x.toFloat()
            }
            if (y > 0) {
                layout.y = y.toFloat()
            }
            // Missing sizes keep the current ones. With width 300 and no height, the size becomes
            // 300 wide and the height stays at lp.height, which is WRAP_CONTENT (-2) for a new
            // layout.
            if (width <= 0) {
                width = lp.width
            }
            if (height <= 0) {
                height = lp.height
            }
            logMessage(BusinessStringDecoder.decode("") + width + BusinessStringDecoder.decode("") + height)
            lp.width = width
            lp.height = height
            // Setting the params again is what makes the new size take effect.
            layout.layoutParams = lp
        }
    }

    /**
     * Reports whether the position's layout has any child view. It returns false when no layout
     * was ever created, and creates none.
     */
    private fun hasAdContent(position: Int): Boolean {
        val layout = layoutCache[position] ?: return false
        return layout.childCount > 0
    }

    /**
     * Splash, banner and native slots always return false, because their loads are posted.
     * Interstitial slots and slots matching no type return the holder's synchronous load result.
     */
    private fun tryLoadAd(position: Int, jsonInfo: String?): Boolean {
        val cfg = AdConfigProvider.getInstance().getConfig(position)

        if (cfg.isSplash) {
            logMessage(BusinessStringDecoder.decode("") + position)
            return loadAdLater(position, jsonInfo)
        }
        if (cfg.isInterstitial) {
            logMessage(BusinessStringDecoder.decode("") + position)
            return requestAd(position, jsonInfo)
        }
        if (cfg.isBanner) {
            logMessage(BusinessStringDecoder.decode("") + position)
            // Banner loads are skipped entirely while the activity is finishing.
            if (!isActivityAlive()) return false
            MainThreadPoster.post { loadBannerNow(jsonInfo, position) }
            return false
        }
        if (cfg.isNative) {
            logMessage(BusinessStringDecoder.decode("") + position)
            MainThreadPoster.post { loadAdWithParams(jsonInfo, position) }
            return false
        }
        if (cfg.isRewarded) {
            logMessage(BusinessStringDecoder.decode("") + position)
        }

        val loader = getOrCreateLoader(position)

        loader.setActivity(getActivity())
        loader.setContext(getAppContext())
        loader.setSlot(getAdSlot(position))

        return loader.load(parseParams(jsonInfo))
    }

    /**
     * False when no holder has been cached for the position.
     */
    private fun isLoaded(position: Int): Boolean {
        return loaderCache[position]?.isLoaded ?: false
    }

    /**
     * Turns a flat JSON object into string pairs. For example, {"a":1,"b":true} gives a → "1" and
     * b → "true"; nested objects become their JSON text.
     */
    private fun parseParams(json: String?): MutableMap<String, String> {
        val map: MutableMap<String, String> = HashMap()
        // Null or empty input gives an empty map without parsing.
        if (TextUtils.isEmpty(json)) return map

        try {
            val obj = JSONObject(json!!)
            val it: Iterator<String> = obj.keys()
            while (it.hasNext()) {
                val key = it.next()
                try {
                    // A key whose value cannot be read is skipped. Malformed JSON leaves the map
                    // empty.
                    val value = obj[key]
                    map[key] = value.toString()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }

        return map
    }

    private fun dpToPx(ctx: Context, dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
    }

    // ================= Context =================
    private fun getActivity(): Activity {
        // Throws if onActivityAttach has not run.
        return activity!!
    }

    private fun getAppContext(): Context {
        // Cached after the first call.
        return appContext ?: getActivity().applicationContext.also { appContext = it }
    }

    private fun logMessage(msg: String) {
        // Every info message goes under one tag.
        DebugLog.logInfo(BusinessStringDecoder.decode(""), msg)
    }

    // ================= 生命周期 =================
    override fun onActivityAttach(activity: Activity) {
        // Stores the activity that every helper builds views with and hands to holders.
        this.activity = activity
    }

    // ================= BridgeHandler =================
    override fun readFlag(action: String, pos: Int, json: String?): Boolean? {
        // The first matching action wins. Unknown actions yield null rather than false.
        return when {
            action.equals(BusinessStringDecoder.decode(""), true) -> isLoaded(pos)
            action.equals(BusinessStringDecoder.decode(""), true) -> tryLoadAd(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> loadAdLater(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> requestAd(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> tryLoadOrFallback(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> hasAdContent(pos)
            else -> null
        }
    }

    /**
     * Falls back to a show when the load reports false. For a splash slot, loadAdLater posts
     * loadAdNow and returns false, then loadOrShowAd posts showSplashNow; the main thread runs the
     * two tasks in that order, load before show.
     */
    private fun tryLoadOrFallback(position: Int, jsonInfo: String?): Boolean {
        val result = tryLoadAd(position, jsonInfo)
        if (!result) loadOrShowAd(position, jsonInfo)
        return result
    }

    override fun doAction(action: String, pos: Int, value: Boolean, json: String?) {
        // Matches actions without regard to case; unmatched actions are ignored.
        when {
            action.equals(BusinessStringDecoder.decode(""), true) -> loadOrShowAd(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> showAdDelayed(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> showAd(pos)
            action.equals(BusinessStringDecoder.decode(""), true) -> fetchAdAsync(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> showAdWithParams(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> updateAdParams(pos, json)
            action.equals(BusinessStringDecoder.decode(""), true) -> updateAd(pos, json)
            // value is passed straight through as show or hide.
            action.equals(BusinessStringDecoder.decode(""), true) -> toggleBanner(value)
            action.equals(BusinessStringDecoder.decode(""), true) -> {
                // A layout update without JSON is dropped before anything is posted.
                if (json != null) {
                    updateLayout(pos, json)
                }
            }
            action.equals(BusinessStringDecoder.decode(""), true) -> releaseLoader(pos)
            // value becomes VISIBLE or GONE for the position's layout.
            action.equals(BusinessStringDecoder.decode(""), true) -> setAdVisible(pos, value)
        }
    }

    /**
     * Passes the parsed JSON to the holder's applyParams on the calling thread.
     */
    private fun updateAd(position: Int, jsonInfo: String?) {
        getOrCreateLoader(position).applyParams(
                parseParams(jsonInfo)
        )
    }

    /**
     * Checks the activity, then builds and loads the positioned layout on the main thread.
     */
    private fun showAdWithParams(position: Int, jsonInfo: String?) {
        logMessage(BusinessStringDecoder.decode("") + position)
        if (!isActivityAlive()) return

        MainThreadPoster.post {
            displayAd(position, jsonInfo)
        }
    }

    /**
     * Returns null for every action.
     */
    override fun readInt(action: String, pos: Int, json: String?): Int? {
        return null
    }

    /**
     * Adds nothing to the given object.
     */
    override fun describe(jsonObject: JSONObject) {}

}
