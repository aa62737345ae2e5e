/*
 * Maps card type names to fully qualified class names and turns a card name into a DelegateEntity
 * through reflection. The static block fills the map once, when the class loads, and register can
 * add or replace entries later. getDelegateEntity looks up the name and takes the class's public
 * no-argument constructor from a small LRU cache keyed by class name, loading it on a miss. It
 * then builds a fresh IEngineView with the given Context and wraps it. Unknown names, load
 * failures and classes of the wrong type all yield null rather than an exception.
 */
package com.oplus.smartengine;

import android.content.Context;
import android.util.LruCache;

import com.oplus.smartengine.entity.DelegateEntity;
import com.oplus.smartengine.utils.LogD;
import com.oplus.smartenginecustomlib.IEngineView;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class CustomCollect {
    /**
     * Registry from card name to class name. It is public and mutable, so callers may read or edit
     * it directly. It must stay declared above the static block, because static initializers run
     * in textual order and register would otherwise hit a null map.
     */
    public static final HashMap<String, String> CATEGORIES = new HashMap<>();

    /**
     * Null card names are ignored, and a repeated card name replaces the earlier class name. A
     * null className is stored, but later reads like a missing entry, since get returns null
     * either way.
     */
    public static void register(String card, String className) {
        if (card == null) {
            return;
        }
        CATEGORIES.put(card, className);
    }

    /**
     * Holds at most 16 constructors keyed by class name. Adding a 17th drops the least recently
     * used one, which only costs a fresh reflective lookup the next time that class is needed.
     */
    private static LruCache<String, Constructor> CACHE = new LruCache<>(16);

    /**
     * Returns a new wrapped view on each call, not a shared instance, and returns null when the
     * card is unknown or creation fails.
     */
    public static DelegateEntity getDelegateEntity(String card, Context context) {
        String className = CATEGORIES.get(card);
        if (className != null) {
            try {
                Constructor clazz = CACHE.get(className);
                // On a cache miss, Class.forName loads the class and getConstructor demands a
                // public no-argument constructor. If there is none, it throws
                // NoSuchMethodException, which the catch below handles.
                if (clazz == null) {
                    clazz = Class.forName(className).getConstructor();
                    CACHE.put(className, clazz);
                }
                // A class that does not implement IEngineView fails this cast with
                // ClassCastException, and the catch turns that into null.
                IEngineView view = (IEngineView) clazz.newInstance();
                // The context is attached before the view is passed to DelegateEntity, so the
                // entity is built around a view that already holds it.
                view.setMAppContext(context);
                return new DelegateEntity(view);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Unknown card names and card names mapped to null reach here, and the message is only
        // built when LogD allows output.
        if (LogD.INSTANCE.showLog()) {
            LogD.INSTANCE.log("CustomCollect not found " + card, false);
        }
        return null;
    }

    static {
        // These registrations run once, when the class is first initialized. Each entry only
        // stores names, so a listed class is not loaded until a matching card is requested.
        register("DCHighlightText", "com.oplus.iotui.entity.DCHighlightTextEntity");
        register("DCProgressBar", "com.oplus.iotui.entity.DCProgressBarEntity");
        register("NumberAnimTextBottomEntity", "com.oplus.phonemanager.cardview.optimize.NumberAnimTextBottomEntity");
        register("DCTiledModeButton", "com.oplus.iotui.entity.DCTiledModeButtonEntity");
        register("StepEntity", "com.oplus.smartengine.assistantscreenlib.step.StepEntity");
        register("space", "com.oplus.smartengine.entity.EmptyCustomEntity");
        register("DCCompositeBatteryView", "com.oplus.iotui.entity.CompositeBatteryViewEntity");
        register("calendarCustomSmallCardView", "com.coloros.calendar.quickcard.card.CalendarSmallCardView");
        register("UpgradeRecruitSmallQuickCard", "com.oplus.upgrade.libcard.card.UpgradeRecruitSmallQuickCard");
        register("DialWorldClockModel", "com.oplus.dialclock.model.DialWorldClockModel");
        register("MessageTextEntity", "com.oplus.iotui.entity.MessageTextEntity");
        register("UDeviceActionContainerEntity", "com.oplus.iotui.entity.UDeviceActionContainerEntity");
        register("DayActEntity", "com.heytap.health.extenalcard.entity.DayActEntity");
        register("AppCardEngineView", "com.renlano.dragonfly.AppCardEngineView");
        register("StepDetailsEntity", "com.heytap.health.extenalcard.entity.StepDetailsEntity");
        register("DCStepper", "com.oplus.iotui.entity.DCStepperEntity");
        register("UDeviceModeActionEntity", "com.oplus.iotui.entity.UDeviceModeActionEntity");
        register("marquee", "com.pribera.ocscardview.MarqueeEntity");
        register("AIOptimizeLandEntity", "com.oplus.phonemanager.cardview.optimize.AIOptimizeLandEntity");
        register("LinkBatteryViewEntity", "com.oplus.iotui.entity.LinkBatteryViewEntity");
        register("WeatherSeedlingOne2TwoCardView", "com.oplus.weather.quickcard.card.WeatherSeedlingOne2TwoCard");
        register("UDeviceItemButtonEntity", "com.oplus.iotui.entity.UDeviceItemButtonEntity");
        register("WeatherSmallQuickCardView", "com.oplus.weather.quickcard.card.WeatherSmallQuickCard");
        register("personalizedDynamicClock", "com.oplus.shortcuts.personalized.clock.textclclock.PersonalizedDynamicClock");
        register("DragonflyModel", "com.oplus.dragonfly.timer.model.DragonflyModel");
        register("NumberFlipEntity", "com.oplus.phonemanager.cardview.optimize.NumberFlipEntity");
        register("calendarCustomMiddleCardView", "com.coloros.calendar.quickcard.card.CalendarMiddleCardView");
        register("PowerUsageView", "com.oplus.phonemanager.cardview.PowerUsageView");
        register("DCStatusText", "com.oplus.iotui.entity.DCStatusTextEntity");
        register("AIOptimizeEntity", "com.oplus.phonemanager.cardview.optimize.AIOptimizeEntity");
        register("StepRunManEntity", "com.oplus.smartengine.assistantscreenlib.step.view.StepRunManEntity");
        register("UDeviceActionGridContainerEntity", "com.oplus.iotui.entity.UDeviceActionGridContainerEntity");
        register("NumberAnimTextEntity", "com.oplus.phonemanager.cardview.optimize.NumberAnimTextEntity");
        register("AIOptimizeAnimEntity", "com.oplus.phonemanager.cardview.optimize.AIOptimizeAnimEntity");
        register("MarqueeTextViewEntity", "com.oplus.phonemanager.cardview.optimize.MarqueeTextViewEntity");
        register("AppUsage", "com.oplus.timeusage.engine.AppUsageViewEntity");
        register("ShortcutButtonEntity", "com.oplus.iotui.entity.ShortcutButtonEntity");
        register("StepRingViewEntity", "com.oplus.smartengine.assistantscreenlib.step.view.StepRingViewEntity");
        register("HealthUnauthorizedEntity", "com.heytap.health.extenalcard.entity.HealthUnauthorizedEntity");
        register("DCModeButton", "com.oplus.iotui.entity.DCModeButtonEntity");
        register("WeatherBigQuickCardView", "com.oplus.weather.quickcard.card.WeatherBigQuickCard");
        register("NumberWithUnitFlipEntity", "com.oplus.phonemanager.cardview.optimize.NumberWithUnitFlipEntity");
        register("StorageAnimEntity", "com.oplus.phonemanager.cardview.optimize.StorageAnimEntity");
        register("NearbyEntity", "com.oplus.smartengine.assistantscreenlib.entity.NearbyEntity");
        register("DCNearButton", "com.oplus.iotui.entity.DCNearButtonEntity");
        register("DialClockModel", "com.oplus.dialclock.model.DialClockModel");
        register("DCActionButton", "com.oplus.iotui.entity.DCActionButtonEntity");
        register("WeatherMiddleQuickCardView", "com.oplus.weather.quickcard.card.WeatherMiddleQuickCard");
        register("WaveViewEntity", "com.oplus.soundrecorder.breenocardlibrary.WaveViewEntity");
        register("DCPingPongButton", "com.oplus.iotui.entity.DCPingPongButtonEntity");
        register("DCSwitch", "com.oplus.iotui.entity.DCSwitchEntity");
        register("personalizedArtClock", "com.oplus.shortcuts.personalized.clock.dialclock.PersonalizedArtClock");
        register("WeatherDragonflyCardView", "com.oplus.weather.quickcard.card.WeatherDragonflyCard");
        register("WeatherSeedlingTwo2TwoCardView", "com.oplus.weather.quickcard.card.WeatherSeedlingTwo2TwoCard");
        register("UpgradeInstructionsForUseSmallQuickCard", "com.oplus.upgrade.libcard.card.UpgradeInstructionsForUseSmallQuickCard");
        register("RotatableImageEntity", "com.oplus.iotui.entity.RotatableImageEntity");
        register("UpgradeResourceSmallQuickCard", "com.oplus.upgrade.libcard.card.UpgradeResourceSmallQuickCard");
        register("StepCountViewEntity", "com.oplus.smartengine.assistantscreenlib.step.view.StepCountViewEntity");
        register("StepCountLayoutEntity", "com.oplus.smartengine.assistantscreenlib.step.view.StepCountLayoutEntity");
        register("CameraTinyScreenLayout", "com.oplus.camera.tinyscreen.CameraTinyScreenEntity");
        register("CircleProgressEntity", "com.oplus.phonemanager.cardview.optimize.CircleProgressEntity");
        register("personalizedConciseClock", "com.oplus.shortcuts.personalized.clock.dialclock.PersonalizedConciseClock");
    }
}
