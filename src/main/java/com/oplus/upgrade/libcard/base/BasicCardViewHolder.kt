/*
 * Adds a basic card's subject, title and content TextViews, looked up once at construction, so the
 * layout must contain all three ids.
 */
package com.oplus.upgrade.libcard.base

import android.view.View
import android.widget.TextView
import com.oplus.upgrade.libcard.R

open class BasicCardViewHolder(view: View) : BaseViewHolder(view) {

    val mItemView: View = view
    val tvSubject: TextView = view.findViewById(R.id.tv_card_subject)
    val tvTitle: TextView = view.findViewById(R.id.tv_card_title)
    val tvContent: TextView = view.findViewById(R.id.tv_card_content)
}
