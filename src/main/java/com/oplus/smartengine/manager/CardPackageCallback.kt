package com.oplus.smartengine.manager

interface CardPackageCallback {

    /**
     * The package was replaced or added: cards drawn from its resources must be inflated anew.
     */
    fun onReplace(packageName: String)
}
