/*
 * Only manual through etiquette get switches on the settings screen; all and old are not shown
 * there.
 */
package com.garnotra.ec.pushsetting;

/**
 * The kinds of push the user can accept. "all" stands for manual, purchase and promotion together;
 * "old" is the single flag that older versions stored.
 */
public enum PushSettingType {
    manual,
    purchase,
    promotion,
    popup,
    etiquette,
    all,
    old
}
