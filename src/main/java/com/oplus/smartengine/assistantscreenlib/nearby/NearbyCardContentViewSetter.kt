/*
 * Fills up to three content slots on a nearby card from preference and recommend items. setContent
 * hides every slot and merges preferences ahead of recommends into one list. For each of the first
 * three items it builds a NearbyContentViewHolder, which makes its slot visible again and binds it
 * by item type. Logo images load only after the slot's first layout pass, sized to the measured
 * dimensions, with a default drawable used as placeholder and on error. Tapping a slot passes the
 * item's link to linkCallback.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.oplus.smartengine.assistantscreenlib.R
import com.oplus.smartengine.assistantscreenlib.utils.GlideUtil
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartengine.assistantscreenlib.utils.bindView

class NearbyCardContentViewSetter(
        private val nearbyCardView: NearbyCardView,
        private val linkCallback: (ContentLinkUIData) -> Unit
) {

    companion object {
        private const val CARD_TAG = "NearbyCardView"
    }

    /**
     * Each invoke() builds a new Lazy rather than reusing one; list index i maps to slot i + 1.
     */
    private val mNearbyContentViews: List<() -> Lazy<View>> = listOf(
            { bindView(nearbyCardView.mView, R.id.nearby_content_1) },
            { bindView(nearbyCardView.mView, R.id.nearby_content_2) },
            { bindView(nearbyCardView.mView, R.id.nearby_content_3) }
    )

    fun setContent(
            preferences: List<NearbyPreferenceUIData>?,
            recommends: List<NearbyRecommendUIData>?,
            isMall: Boolean
    ) {
        // Hiding everything first means slots unused this time stay hidden even if a longer list
        // filled them before; each holder's init shows only the slots it binds.
        for (it in mNearbyContentViews) {
            it.invoke().value.visibility = View.INVISIBLE
        }

        // Preferences come first, so 2 preferences and 5 recommends fill the slots as preference,
        // preference, first recommend.
        val list = mutableListOf<Any>()
        if (preferences != null) {
            list.addAll(preferences)
        }
        if (recommends != null) {
            list.addAll(recommends)
        }
        // With no items every slot stays invisible.
        if (list.isNullOrEmpty()) {
            LogUtil.e(CARD_TAG, "nearby data is not valid.")
            return
        }
        if (list.size < 3) {
            mNearbyContentViews[2].invoke().value.visibility = View.INVISIBLE
        }
        if (list.size < 2) {
            mNearbyContentViews[1].invoke().value.visibility = View.INVISIBLE
        }
        // Caps binding at three slots: 5 items bind slots 1 to 3, and 1 item binds only slot 1.
        val visit = list.size.coerceAtMost(3)
        for (i in 0 until visit) {
            NearbyContentViewHolder(
                    mNearbyContentViews[i].invoke().value,
                    i + 1, isMall, linkCallback
            ).bind(list[i])
        }
    }

    /**
     * Binds one content slot: its constructor makes the slot visible, and bind() fills it from a
     * preference or a recommend item.
     */
    class NearbyContentViewHolder(private val view: View, private val position: Int,
                                  private val isMall: Boolean, private val listener: (ContentLinkUIData) -> Unit) {

        private val image: ImageView = view.findViewById(R.id.nearby_content_poi_image)
        private val name: TextView = view.findViewById(R.id.nearby_content_name)
        private val storeName: TextView = view.findViewById(R.id.nearby_content_poi_name)

        private val sellPrice: TextView = view.findViewById(R.id.nearby_content_sell_price)
        private val price: TextView = view.findViewById(R.id.nearby_content_price)
        private val discountIcon: ImageView = view.findViewById(R.id.nearby_content_discount_icon)

        private val mCornersWidth by lazy {
            view.resources.getDimensionPixelSize(R.dimen.nearby_content_default_image_radius)
        }
        private val mDrawable by lazy {
            ContextCompat.getDrawable(view.context, R.drawable.nearby_content_default_bg)
        }

        /**
         * Built on first use and kept for this holder: rounded corners using the radius dimension,
         * RGB_565 decoding to use less memory than ARGB_8888, and the default drawable as both
         * placeholder and error image.
         */
        private val mOptions by lazy {
            RequestOptions.bitmapTransform(NearbyContentImageTransform(mCornersWidth.toFloat()))
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(mDrawable)
                    .error(mDrawable)
        }

        init {
            view.visibility = View.VISIBLE
            // The price field is always drawn struck through.
            price.apply {
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        /**
         * An item of any other type leaves the slot visible with whatever it showed before.
         */
        fun bind(pr: Any) {
            if (pr !is NearbyPreferenceUIData && pr !is NearbyRecommendUIData) {
                return
            } else if (pr is NearbyPreferenceUIData) {
                bindPreference(pr)
            } else if (pr is NearbyRecommendUIData) {
                bindRecommend(pr)
            }
        }

        private fun bindRecommend(recommend: NearbyRecommendUIData) {
            if (recommend.logoUrl.isNullOrEmpty().not()) {
                // The load waits for layout so the measured sizes passed to Glide are known: the
                // width comes from the whole slot, the height from the image.
                view.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // Removing itself on the first callback means one load per bind;
                                // each bind registers a new listener.
                                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                val width = view.measuredWidth
                                val height = image.measuredHeight
                                LogUtil.d(CARD_TAG, "onGlobalLayout: width = $width, height = $height")
                                GlideUtil.loadImage(recommend.logoUrl, image, mOptions.override(width, height))
                            }
                        }
                )
            } else {
                // Without a logo URL the default drawable is set directly and Glide is not called.
                image.setImageDrawable(mDrawable)
            }
            name.text = recommend.name
            // The price fields stay INVISIBLE and keep their space, while the store name and
            // discount icon are GONE and take none.
            price.visibility = View.INVISIBLE
            sellPrice.visibility = View.INVISIBLE
            storeName.visibility = View.GONE
            discountIcon.visibility = View.GONE
            view.setOnClickListener{
                listener(recommend.link)
            }
        }

        private fun bindPreference(preference: NearbyPreferenceUIData) {
            if (preference.logoUrl.isNullOrEmpty().not()) {
                view.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                val width = view.measuredWidth
                                val height = image.measuredHeight
                                LogUtil.d(CARD_TAG, "onGlobalLayout: width = $width, height = $height")
                                GlideUtil.loadImage(preference.logoUrl, image, mOptions.override(width, height))
                            }
                        }
                )
            } else {
                image.setImageDrawable(mDrawable)
            }
            name.text = preference.name
            // The store name shows only in mall mode.
            if (isMall) {
                storeName.visibility = View.VISIBLE
                storeName.text = preference.storeName
            } else {
                storeName.visibility = View.GONE
            }
            price.visibility = View.VISIBLE
            // Both prices use the same one-argument string resource.
            price.text = view.context.getString(R.string.price_with_rmb_sign, preference.price)
            sellPrice.visibility = View.VISIBLE
            sellPrice.text = view.context.getString(R.string.price_with_rmb_sign, preference.sellPrice)
            discountIcon.visibility = View.VISIBLE
            view.setOnClickListener{
                listener(preference.link)
            }
        }
    }
}
