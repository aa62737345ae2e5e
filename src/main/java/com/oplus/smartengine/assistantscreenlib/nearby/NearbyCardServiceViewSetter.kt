/*
 * Builds a row of service items inside a nearby card and binds each item's name, icon and tap
 * action. bindNearbyServices rebuilds the whole row on every call from a freshly inflated group.
 * It then hands each inflated item to bindNearbyServiceData, which picks a light or dark icon from
 * the current night mode and sends taps to linkCallback.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.oplus.smartengine.assistantscreenlib.R
import com.oplus.smartengine.assistantscreenlib.utils.GlideUtil
import com.oplus.smartengine.assistantscreenlib.utils.bindView

class NearbyCardServiceViewSetter(
    private val nearbyCardView: NearbyCardView,
    private val linkCallback: (ContentLinkUIData?) -> Unit
) {

    companion object

    private val mNearbyServicesContainer: FrameLayout by bindView(
        nearbyCardView.mView,
        R.id.nearby_services_container
    )

    @SuppressLint("InflateParams")
    fun bindNearbyServices(list: List<NearbyServiceUIData>?) {
        // The row appears only for two or more services. A null list, an empty list or a single
        // service hides the container.
        if (list != null && list.size >= 2) {
            mNearbyServicesContainer.visibility = View.VISIBLE
            // Clearing the container first stops rows from earlier calls from piling up.
            mNearbyServicesContainer.removeAllViews()
            // Inflating with a null root drops the layout root's own layout params, so explicit
            // params are passed to addView instead.
            val containerView =
                LayoutInflater.from(mNearbyServicesContainer.context)
                    .inflate(R.layout.nearby_card_view_services_group, null) as ViewGroup
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mNearbyServicesContainer.addView(containerView, layoutParams)
            for (service in list) {
                val serviceView = LayoutInflater.from(containerView.context).inflate(
                    R.layout.nearby_card_view_service_item, null
                )
                // A width of 0 with a weight of 1 gives each item an equal share of the row's
                // width; for example, three services take a third each.
                val params = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
                )
                containerView.addView(serviceView, params)
                bindNearbyServiceData(serviceView, service)
            }
        } else {
            this.mNearbyServicesContainer.visibility = View.GONE
        }
    }

    private fun bindNearbyServiceData(
        serviceItemView: View,
        service: NearbyServiceUIData
    ) {
        serviceItemView.setOnClickListener {
            linkCallback(service.link)
        }
        val serviceName: TextView = serviceItemView.findViewById(R.id.nearby_service_name)
        serviceName.text = service.name
        val serviceImage: ImageView = serviceItemView.findViewById(R.id.nearby_service_image)
        // In dark mode darkIconUrl is used and iconUrl is never tried as a fallback, and the
        // reverse holds in light mode.
        val imageUrl = if (isDarkMode()) {
            service.darkIconUrl
        } else {
            service.iconUrl
        }
        // The default background is fetched, and the options are rebuilt, for each item. It serves
        // as both the placeholder and the error image.
        val placeHolder = ContextCompat.getDrawable(
            serviceImage.context,
            R.drawable.nearby_service_default_bg
        )
        val options = RequestOptions.bitmapTransform(CircleCrop())
            .placeholder(placeHolder)
            .error(placeHolder)
        GlideUtil.loadImage(
            imageUrl,
            serviceImage,
            options
        )
    }

    private fun isDarkMode(): Boolean {
        // Masking uiMode keeps only the night bits, so the other flags in uiMode do not affect the
        // comparison.
        val currentNightMode =
            nearbyCardView.mView.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }
}
