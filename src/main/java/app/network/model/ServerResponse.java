/*
 * Groups the two answer types the app builds from server data. ServerSettings keeps the config's
 * plain values as string entries of the map. Its structured parts (style, bottom menu, shop list,
 * popup, mileage groups) sit in separate fields, each null until its setter runs. LoginResult is a
 * map that ApiClient fills with a login answer's keys.
 */
package app.network.model;

import app.mall.MallInfo;
import app.menu.BottomMenuItem;
import app.style.StyleConfig;

import com.garnotra.ec.multishop.model.MultishopInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * What the mall's servers answer.
 */
public final class ServerResponse {

    /**
     * The parsed config: plain values by key, plus the parts that are objects.
     */
    public static class ServerSettings extends HashMap<String, String> {
        private StyleConfig styleConfig;
        private ArrayList<BottomMenuItem> menuItems;
        private ArrayList<MultishopInfo> multiShops;
        private MallInfo popup;
        private Set<String> mileage;

        /** The theme of the settings screen. */
        public void setStyleConfig(StyleConfig styleConfig) {
            this.styleConfig = styleConfig;
        }

        /**
         * Returns the value given to setStyleConfig.
         */
        public StyleConfig getMenuConfig() {
            return styleConfig;
        }

        public void setMenuItems(ArrayList<BottomMenuItem> menuItems) {
            this.menuItems = menuItems;
        }

        /**
         * Returns the list given to setMenuItems itself, not a copy.
         */
        public ArrayList<BottomMenuItem> getBottomMenuDatas() {
            return menuItems;
        }

        public void setMultiShops(ArrayList<MultishopInfo> multiShops) {
            this.multiShops = multiShops;
        }

        /**
         * Returns the list given to setMultiShops.
         */
        public ArrayList<MultishopInfo> getShopList() {
            return multiShops;
        }

        public void setPopup(MallInfo popup) {
            this.popup = popup;
        }

        /**
         * Returns the popup given to setPopup.
         */
        public MallInfo getMallInfo() {
            return popup;
        }

        /** The member group numbers that get a mileage benefit. */
        public void setMileage(Set<String> mileage) {
            this.mileage = mileage;
        }

        /**
         * Returns the set given to setMileage.
         */
        public Set<String> getBenefitMileage() {
            return mileage;
        }
    }

    /**
     * A member login's answer: provider, group_no and benefit_mileage.
     */
    public static class LoginResult extends HashMap<String, Object> {

        /** Something to do once the login is done, handed to the main screen with its intent. */
        public static class LoginEvent implements Serializable {
            /** The page to open once the login is done. */
            public final String url;

            /**
             * Being Serializable lets the event travel as an intent extra. The url is stored as
             * given, null included.
             */
            public LoginEvent(String url) {
                this.url = url;
            }
        }
    }
}
