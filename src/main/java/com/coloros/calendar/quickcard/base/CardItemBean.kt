/*
 * Holds one card row: display text, a time range, location, colour values, and the ids that choose
 * what a tap opens. eventId defaults to 0, and the adapter treats -1 as having no event.
 */
package com.coloros.calendar.quickcard.base

data class CardItemBean constructor(
    var title: String?=null,
    var timeTitle: String?=null,
    //是否为本地日程
    var isLocal: Boolean=true,
    //日程/待办的开始时间
    var startTime: Long?=null,
    //日程/待办的结束时间
    var endTime: Long?=null,
    //日程/待办地点
    var location: String?=null,
    //待办颜色值
    var colorValue: Int=0,
    //待办color对应的背景色的资源id
    var backgroundColor: Int=0,
    //日程状态
    var eventState: Int?=null,
    //item类型
    var itemType: Int?=null,
    //卡片item行数限制
    var cardItemLines: Int=1,
    //待办localId
    var todoLocalId: String?=null,
    //日程id
    var eventId: Long?=0L)
