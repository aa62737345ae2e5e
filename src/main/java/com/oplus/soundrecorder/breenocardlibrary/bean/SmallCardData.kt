package com.oplus.soundrecorder.breenocardlibrary.bean

import androidx.annotation.Keep

/**
 * 小卡片录音组件展示数据模型
 */
@Keep
data class SmallCardData(
    val packageName: String,
    val widgetCode: String,
    //1:录音服务发起;2:3rd组件发起;3:敬请期待展示 4:初始化状态
    var recordState: Int,
    var saveFileState: Int,
    //正在录音的时间
    val timeText: String,
    //正在录音的时间的文案颜色
    val timeTextColor: Int,
    //辅助功能遍历的时间描述
    val timeDes: String,
    //正在录音的文本
    val stateText: String,
    //是否显示[标记]提示文案
    val showMarkNotice: Boolean,
    //标记按钮是否可用
    val markEnable: Boolean,
    //当前是否从三方设备车机端开启录音
    val isStartServiceFormAppCar: Boolean,
    //文件名字
    val fileName: String,
    //文件名字去除文件类型
    val fileNameWithOutType: String,
    var markSrc: Int,
    var markBackGroundSrc: Int,
    var saveFileSrc: Int,
    var saveBackGroundSrc: Int,
    var recordInitSrc: Int,
    val recordPauseSrc: Int,
    val recordResumeSrc: Int,
    //当前播放传递的音轨值
    val waveData: Int,
    //是否显示加载效果条
    val showLoadingDialog: Boolean,
    //加载条文件的文本
    val loadingTitle: String,
    //是否需要执行标记和保存动画
    var needRunMarkAndSaveAnimation: Boolean = false,
    //家族录音动画状态 波纹最大半径
    val waveRadius: Float = -1f,
    //控件动画执行时间
    val animatorDuration: Long = -1,
    //最小显示高度
    val ampMinHeight: Int = -1,
    //最大显示高度
    val ampMaxHeight: Int = -1,
    //改变颜色的块
    val ampColor: String = "",
    //随机生成的音轨高度
    val ampMaxRandomHeight: Int = -1,
    //录音服务生成的唯一标识
    val recordServiceUUID: String = "",
    //标记描述 用于辅助功能遍历
    val markDesc: String? = "",
    //录音状态描述 用于辅助功能遍历
    val recordStateDesc: String? = "",
    //保存描述 用于辅助功能遍历
    val saveDesc: String? = "",
    //当前录音时间 毫秒
    val recordTimeMill: Long = 0,
    //上次退出录音界面，前台录音时候，保存的标记对象集合
    val lastMarks: List<MarkDataBean>? = null,
    //上次退出录音界面，前台录音时候，保存的音轨集合
    val lastAmps: List<Int>? = null,
    //前台录音时候，保存的当前时间区间对应的音轨的个数
    val ampTotalSize: Int = 0,
    val cardBgDrawableRes: Int = -1,
    val loadingTitleTalkBack: String = "",
    val versionCode: Int = -1
)
