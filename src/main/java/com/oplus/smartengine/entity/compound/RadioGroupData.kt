/*
 * Shared group state: the checked member id or -1, plus all member ids.
 */
package com.oplus.smartengine.entity.compound

data class RadioGroupData(// 因为相同的分组将只有一个选中值，所以只记录
    var checkId: Int = -1,
    val groupId: MutableSet<Int> = mutableSetOf()
)
