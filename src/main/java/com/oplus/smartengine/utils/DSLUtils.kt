package com.oplus.smartengine.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Compares two versions of a card's JSON and edits a cached one.
 */
object DSLUtils {

    private const val CHILD = "child"
    private const val ID = "id"

    /**
     * The views to parse again: the new JSON object (without its "child" array, whose views stay) of every
     * element whose own keys differ from the element with the same id in the old JSON. Elements without an
     * id, or new in this version, can't be matched and are left out.
     *
     * @return null when nothing differs; an empty array when something differs that no id reaches
     */
    fun createPatch(oldJson: JSONObject, newJson: JSONObject): JSONArray? {
        if (same(oldJson, newJson)) {
            return null
        }
        val oldById = HashMap<String, JSONObject>()
        collect(oldJson) { id, obj -> oldById[id] = obj }
        val patch = JSONArray()
        collect(newJson) { id, obj ->
            val old = oldById[id] ?: return@collect
            if (!sameExceptChild(old, obj)) {
                patch.put(withoutChild(obj))
            }
        }
        return patch
    }

    /**
     * Puts key = value into the element with the given id, wherever it stands in the tree.
     *
     * @return false when no element has that id
     */
    fun tryReplaceOrAdd(root: JSONObject, id: String, key: String, value: Any): Boolean {
        var found = false
        collect(root) { elementId, obj ->
            if (elementId == id) {
                obj.put(key, value)
                found = true
            }
        }
        return found
    }

    private fun collect(obj: JSONObject, action: (String, JSONObject) -> Unit) {
        val id = obj.optString(ID)
        if (id.isNotEmpty()) {
            action(id, obj)
        }
        val children = obj.optJSONArray(CHILD) ?: return
        for (i in 0 until children.length()) {
            children.optJSONObject(i)?.let { collect(it, action) }
        }
    }

    private fun withoutChild(obj: JSONObject): JSONObject {
        val copy = JSONObject()
        obj.keys().forEach { if (it != CHILD) copy.put(it, obj.get(it)) }
        return copy
    }

    private fun sameExceptChild(a: JSONObject, b: JSONObject): Boolean {
        val keys = a.keys().asSequence().toSet() - CHILD
        if (keys != b.keys().asSequence().toSet() - CHILD) return false
        return keys.all { same(a.get(it), b.get(it)) }
    }

    private fun same(a: Any?, b: Any?): Boolean {
        return when {
            a is JSONObject && b is JSONObject -> {
                a.length() == b.length() && sameExceptChild(a, b) && same(a.opt(CHILD), b.opt(CHILD))
            }
            a is JSONArray && b is JSONArray -> {
                a.length() == b.length() && (0 until a.length()).all { same(a.get(it), b.get(it)) }
            }
            a is Number && b is Number -> a.toDouble() == b.toDouble()
            else -> a == b
        }
    }
}
