/*
 * Fills the top of a nearby card with either a shop heading or a mall heading, using views found
 * in the card's root view. A caller picks one with showShopHeading or showMallHeading. Each hides
 * the other heading's group before binding, so only the chosen heading is left visible. Both
 * headings load their logo through GlideUtil with one shared set of request options, and they pass
 * taps to linkCallback as a ContentLinkUIData. The shop heading can also show a mall switcher, a
 * score, a rating bar and an average price, each shown or hidden from the data.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.oplus.smartengine.assistantscreenlib.R
import com.oplus.smartengine.assistantscreenlib.utils.GlideUtil
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartengine.assistantscreenlib.utils.bindView

class NearbyCardHeadingSetter(
    private val nearbyCardView: NearbyCardView,
    private val linkCallback: (ContentLinkUIData?) -> Unit
) {
    /**
     * Adding hashCode to the class name gives each instance its own log tag, so logs from several
     * cards can be told apart.
     */
    private var mTAG: String = NearbyCardHeadingSetter::class.java.simpleName + hashCode()

    private val mNearbyHeadingMallGroup: Group by bindView(
        nearbyCardView.mView,
        R.id.nearby_head_mall_group
    )

    private val mNearbyMallHeadingClickArea: View by bindView(
        nearbyCardView.mView,
        R.id.nearby_mall_heading_click_area
    )
    private val mNearbyMallAvatar: ImageView by bindView(
        nearbyCardView.mView,
        R.id.nearby_mall_avatar
    )

    private val mNearbyMallName: TextView by bindView(
        nearbyCardView.mView,
        R.id.nearby_mall_name
    )

    private val mNearbyHeadingShopGroup: Group by bindView(
        nearbyCardView.mView,
        R.id.nearby_head_shop_group
    )

    private val mNearbyShopHeadingClickArea: View by bindView(
        nearbyCardView.mView,
        R.id.nearby_shop_heading_click_area
    )
    private val mNearbyShopAvatar: ImageView by bindView(
        nearbyCardView.mView,
        R.id.nearby_shop_avatar
    )

    private val mNearbyShopName: TextView by bindView(
        nearbyCardView.mView,
        R.id.nearby_shop_name
    )

    private val mNearbyShopScoreBar: RatingBar by bindView(
        nearbyCardView.mView,
        R.id.nearby_shop_score_bar
    )

    private val mNearbyShopScore: TextView by bindView(
        nearbyCardView.mView,
        R.id.nearby_shop_score
    )

    private val mNearbyShopAvgPrice: TextView by bindView(
        nearbyCardView.mView,
        R.id.nearby_shop_avg_price
    )

    /**
     * The DP30 dimension in pixels, used as both the width and the height when logos are decoded.
     */
    private val mAvatarViewHeight: Int = nearbyCardView.mView.resources.getDimension(R.dimen.DP30).toInt()
    private val mNearbyShopHeadingSwitcher: TextView by bindView(
        nearbyCardView.mView,
        R.id.nearby_mall_switcher
    )

    /**
     * The default avatar is loaded once, on first use, and serves as both the placeholder and the
     * error image. It may be null.
     */
    private val mDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(nearbyCardView.mView.context, R.drawable.nearby_default_avatar)
    }

    /**
     * Both headings share these options: logos are cropped to a circle, sized to an
     * mAvatarViewHeight square and decoded as RGB_565.
     */
    private val mOptions: RequestOptions by lazy {
        RequestOptions.bitmapTransform(CircleCrop())
            .override(mAvatarViewHeight, mAvatarViewHeight)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(mDrawable)
            .error(mDrawable)
    }

    fun showShopHeading(data: NearbyCardUIData) {
        hideMallHeading()
        mNearbyHeadingShopGroup.visibility = View.VISIBLE
        LogUtil.d(mTAG, "showShopHeading: mallName${data.mallName},mallLink=${data.mallLink}")
        // The switcher needs both a non-empty mall name and a mall link. If either is missing, the
        // switcher stays hidden.
        if (data.mallName.isNullOrEmpty() || data.mallLink == null) {
            mNearbyShopHeadingSwitcher.visibility = View.GONE
        } else {
            mNearbyShopHeadingSwitcher.visibility = View.VISIBLE
            mNearbyShopHeadingSwitcher.text = data.mallName
            mNearbyShopHeadingSwitcher.setOnClickListener {
                linkCallback(data.mallLink)
            }
        }
        bindNearbyShopHeading(data)
    }

    private fun bindNearbyShopHeading(data: NearbyCardUIData) {
        // When there is no logo URL, no load is started and the avatar is left as it was.
        if (!data.logoUrl.isNullOrEmpty()) {
            GlideUtil.loadImage(data.logoUrl, mNearbyShopAvatar, mOptions)
        }
        mNearbyShopAvatar.contentDescription = data.name
        mNearbyShopHeadingClickArea.contentDescription = data.name
        mNearbyShopName.text = data.name
        if (data.score.isNullOrEmpty()) {
            mNearbyShopScore.visibility = View.GONE
            mNearbyShopScoreBar.visibility = View.GONE
        } else {
            mNearbyShopScore.visibility = View.VISIBLE
            mNearbyShopScoreBar.visibility = View.VISIBLE
            mNearbyShopScore.text = data.score
            // The score text must parse as a float; for example, "4.5" gives a rating of 4.5. Text
            // that does not parse throws NumberFormatException.
            mNearbyShopScoreBar.rating = data.score.toString().toFloat()
        }
        // The price row has three cases. A price shows the formatted price. No price but a score
        // keeps the row visible with empty text. Neither hides the row.
        if (data.avgPrice.isNullOrEmpty()) {
            if (data.score.isNullOrEmpty()) {
                mNearbyShopAvgPrice.visibility = View.GONE
            } else {
                mNearbyShopAvgPrice.visibility = View.VISIBLE
                mNearbyShopAvgPrice.text = ""
            }
        } else {
            mNearbyShopAvgPrice.visibility = View.VISIBLE
            // avgPrice is parsed as a float and passed to the price_per_people_with_rmb_sign
            // format string; for example, "58" goes in as 58.0.
            mNearbyShopAvgPrice.text = nearbyCardView.mView.context.getString(
                R.string.price_per_people_with_rmb_sign,
                data.avgPrice.toString().toFloat()
            )
        }
        mNearbyShopHeadingClickArea.setOnClickListener {
            linkCallback(data.link)
        }
    }

    fun showMallHeading(data: NearbyCardUIData) {
        // Unlike showShopHeading, this shows its own group before hiding the other heading. Both
        // methods end with only one heading visible.
        mNearbyHeadingMallGroup.visibility = View.VISIBLE
        hideShopHeading()
        bindNearbyMallHeading(data)
    }

    private fun bindNearbyMallHeading(data: NearbyCardUIData) {
        if (!data.logoUrl.isNullOrEmpty()) {
            GlideUtil.loadImage(data.logoUrl, mNearbyMallAvatar, mOptions)
        }
        mNearbyMallAvatar.contentDescription = data.name
        mNearbyMallName.text = data.name
        mNearbyMallHeadingClickArea.contentDescription = data.name
        mNearbyMallHeadingClickArea.setOnClickListener {
            linkCallback(data.link)
        }
    }

    /**
     * This also hides the switcher, the score, the rating bar and the price, so showShopHeading
     * must set each one again. It does this through its switcher check and bindNearbyShopHeading.
     */
    private fun hideShopHeading() {
        mNearbyHeadingShopGroup.visibility = View.GONE
        mNearbyShopHeadingSwitcher.visibility = View.GONE
        mNearbyShopScoreBar.visibility = View.GONE
        mNearbyShopScore.visibility = View.GONE
        mNearbyShopAvgPrice.visibility = View.GONE
    }

    private fun hideMallHeading() {
        mNearbyHeadingMallGroup.visibility = View.GONE
    }
}
