/*
 * Holds plain int constants that name resources, sorted into two nested holder classes by resource
 * kind, and callers read them only as static fields, since nothing here has instances, methods or
 * changing state. Every field is static final int with a literal initializer, so the Java compiler
 * copies each value into the classes that use it rather than reading it here at run time. Any
 * change to a number here therefore reaches a caller only after that caller is compiled again.
 */
package com.garteza.res;

/**
 * 资源文件对应的id声明类。
 */
public final class ResourceIds {
    /**
     * Dimension ids, all lying between 2131165184 and 2131165384. Declaration order does not
     * follow numeric order: for_hdpi_8dp is 2131165274 while the next-declared for_hdpi_10dp is
     * 2131165187. Find a constant by its name, never by its position next to other fields.
     */
    public static final class DimenIds {

        /**
         * The for_hdpi_ names carry a number in the name, but that number does not set the order
         * of the values. for_hdpi_1dp is 2131165210, yet for_hdpi_10dp, with the larger number in
         * its name, is the smaller 2131165187.
         */
        public static final int for_hdpi_1dp = 2131165210;
        public static final int for_hdpi_2dp = 2131165233;
        public static final int for_hdpi_4dp = 2131165250;
        public static final int for_hdpi_5dp = 2131165258;
        public static final int for_hdpi_7dp = 2131165267;
        public static final int for_hdpi_8dp = 2131165274;
        public static final int for_hdpi_10dp = 2131165187;
        public static final int for_hdpi_12dp = 2131165193;
        public static final int for_hdpi_13dp = 2131165195;
        public static final int for_hdpi_14dp = 2131165197;
        public static final int for_hdpi_15dp = 2131165199;
        public static final int for_hdpi_16dp = 2131165202;
        public static final int for_hdpi_16sp = 2131165203;
        public static final int for_hdpi_17dp = 2131165206;
        public static final int for_hdpi_18sp = 2131165208;
        public static final int for_hdpi_20dp = 2131165213;
        public static final int for_hdpi_20sp = 2131165214;
        public static final int for_hdpi_21dp = 2131165215;
        public static final int for_hdpi_21sp = 2131165216;
        public static final int for_hdpi_22dp = 2131165218;
        public static final int for_hdpi_23dp = 2131165220;
        /**
         * The sp and dp constants for the same number hold different ids. for_hdpi_24sp is
         * 2131165223 and for_hdpi_24dp is 2131165222, so swapping the suffix silently picks the
         * neighbouring id instead of failing.
         */
        public static final int for_hdpi_24sp = 2131165223;
        public static final int for_hdpi_24dp = 2131165222;
        public static final int for_hdpi_25dp = 2131165225;
        public static final int for_hdpi_27dp = 2131165228;
        public static final int for_hdpi_26sp = 2131165227;
        public static final int for_hdpi_28sp = 2131165231;
        public static final int for_hdpi_28dp = 2131165230;
        public static final int for_hdpi_30dp = 2131165234;
        public static final int for_hdpi_32sp = 2131165238;
        public static final int for_hdpi_30sp = 2131165235;
        public static final int for_hdpi_35dp = 2131165240;
        public static final int for_hdpi_40dp = 2131165243;
        public static final int for_hdpi_40sp = 2131165244;
        public static final int for_hdpi_44dp = 2131165246;
        public static final int for_hdpi_45dp = 2131165247;
        public static final int for_hdpi_47dp = 2131165249;
        public static final int for_hdpi_50dp = 2131165252;
        public static final int for_hdpi_54dp = 2131165255;
        public static final int for_hdpi_60dp = 2131165260;
        public static final int for_hdpi_64dp = 2131165262;
        public static final int for_hdpi_70dp = 2131165264;
        public static final int for_hdpi_68sp = 2131165263;
        public static final int for_hdpi_80dp = 2131165268;
        public static final int for_hdpi_82dp = 2131165270;
        public static final int for_hdpi_85dp = 2131165272;
        public static final int for_hdpi_89dp = 2131165273;
        public static final int for_hdpi_90dp = 2131165275;
        public static final int for_hdpi_120dp = 2131165189;
        public static final int for_hdpi_142dp = 2131165196;
        public static final int for_hdpi_151dp = 2131165198;
        public static final int for_hdpi_160dp = 2131165200;
        /**
         * The trailing underscore is part of the name. for_hdpi_160dp_ is 2131165201, one above
         * for_hdpi_160dp at 2131165200, so dropping the underscore compiles and quietly yields the
         * other id.
         */
        public static final int for_hdpi_160dp_ = 2131165201;
        /**
         * These two ids are adjacent values, 2131165286 and 2131165287, declared as a pair.
         */
        public static final int statusbar_item_img_height = 2131165286;
        public static final int statusbar_item_img_width = 2131165287;
        /**
         * Shares the 2131165278 to 2131165285 run with the home_page constants near the end of
         * this class. This one, 2131165279, sits second in that run even though it is declared far
         * from the rest.
         */
        public static final int home_page_recommend_app_width = 2131165279;
        /**
         * Declared apart from its related inset constants, but its value 2131165339 falls between
         * abc_edit_text_inset_horizontal_material (2131165338) and abc_floating_window_z
         * (2131165340) further down.
         */
        public static final int abc_edit_text_inset_top_material = 2131165339;
        public static final int app_page_layout_width = 2131165185;
        /**
         * 2131165184 is the lowest value in this class, one below app_page_layout_width just above
         * it.
         */
        public static final int abc_alert_dialog_button_bar_height = 2131165184;
        public static final int abc_action_bar_default_height_material = 2131165288;
        public static final int abc_text_size_subtitle_material_toolbar = 2131165290;
        public static final int abc_text_size_title_material_toolbar = 2131165291;
        public static final int for_hdpi_1280dp = 2131165191;
        public static final int for_hdpi_600dp = 2131165259;

        /**
         * Large numbers in a name do not mean large values. for_hdpi_5000dp below is 2131165251,
         * smaller than for_hdpi_90dp at 2131165275.
         */
        public static final int for_hdpi_320dp = 2131165236;
        public static final int for_hdpi_460dp = 2131165248;
        public static final int for_hdpi_1217dp = 2131165190;
        public static final int for_hdpi_106dp = 2131165186;
        public static final int for_hdpi_113dp = 2131165188;
        public static final int for_hdpi_136dp = 2131165194;
        public static final int for_hdpi_172dp = 2131165204;
        public static final int for_hdpi_177dp = 2131165205;
        public static final int for_hdpi_200dp = 2131165211;
        public static final int for_hdpi_221dp = 2131165217;
        public static final int for_hdpi_230dp = 2131165219;
        public static final int for_hdpi_251dp = 2131165224;
        public static final int for_hdpi_285dp = 2131165229;
        public static final int for_hdpi_190dp = 2131165209;
        public static final int for_hdpi_297dp = 2131165232;
        /**
         * Its value 2131165221 sits between for_hdpi_23dp (2131165220) and for_hdpi_24dp
         * (2131165222), so only the exact name reaches this id.
         */
        public static final int for_hdpi_2434dp = 2131165221;
        public static final int for_hdpi_350dp = 2131165239;
        public static final int for_hdpi_570dp = 2131165256;

        public static final int for_hdpi_63dp = 2131165261;

        public static final int for_hdpi_74dp = 2131165266;

        public static final int for_hdpi_83dp = 2131165271;

        public static final int for_hdpi_95dp = 2131165276;
        public static final int for_hdpi_98dp = 2131165277;

        public static final int for_hdpi_5000dp = 2131165251;
        public static final int for_hdpi_26dp = 2131165226;

        public static final int for_hdpi_36dp = 2131165241;
        public static final int for_hdpi_42dp = 2131165245;
        public static final int for_hdpi_720dp = 2131165265;
        public static final int for_hdpi_820dp = 2131165269;
        public static final int for_hdpi_57dp = 2131165257;
        public static final int for_hdpi_51dp = 2131165253;
        public static final int for_hdpi_52dp = 2131165254;


        /**
         * These four constants take the consecutive values 2131165299 to 2131165302.
         */
        public static final int abc_action_bar_content_inset_material = 2131165299;
        public static final int abc_action_bar_content_inset_with_nav = 2131165300;
        public static final int abc_action_bar_default_padding_end_material = 2131165301;
        public static final int abc_action_bar_default_padding_start_material = 2131165302;
        public static final int abc_action_bar_progress_bar_size = 2131165289;
        public static final int abc_config_prefDialogWidth = 2131165292;
        public static final int abc_dialog_fixed_height_major = 2131165293;
        public static final int abc_dialog_fixed_height_minor = 2131165294;
        public static final int abc_dialog_fixed_width_major = 2131165295;
        public static final int abc_dialog_fixed_width_minor = 2131165296;
        public static final int abc_dialog_min_width_major = 2131165297;
        public static final int abc_dialog_min_width_minor = 2131165298;
        /**
         * Every field in this class is a plain int, whatever the name suggests it refers to. The
         * type therefore gives no check that an alpha-named id is used where a size-named one is
         * expected, and only the name separates them.
         */
        public static final int abc_disabled_alpha_material_dark = 2131165332;
        public static final int abc_disabled_alpha_material_light = 2131165333;
        public static final int abc_dropdownitem_icon_width = 2131165334;
        public static final int abc_dropdownitem_text_padding_left = 2131165335;
        public static final int abc_dropdownitem_text_padding_right = 2131165336;
        public static final int abc_edit_text_inset_bottom_material = 2131165337;
        public static final int abc_edit_text_inset_horizontal_material = 2131165338;
        public static final int abc_floating_window_z = 2131165340;
        public static final int abc_panel_menu_list_width = 2131165342;
        public static final int abc_search_view_preferred_height = 2131165344;
        public static final int abc_search_view_preferred_width = 2131165345;
        public static final int abc_seekbar_track_background_height_material = 2131165346;
        public static final int abc_seekbar_track_progress_height_material = 2131165347;
        /**
         * A consecutive run from 2131165308 to 2131165331 begins here and continues through
         * abc_dialog_title_divider_material. The run is broken only by the declaration order of
         * abc_switch_padding and the notification constants, whose values lie outside it.
         */
        public static final int abc_action_bar_elevation_material = 2131165308;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131165309;
        public static final int abc_action_bar_overflow_padding_end_material = 2131165310;
        public static final int abc_action_bar_overflow_padding_start_material = 2131165311;
        public static final int abc_action_bar_stacked_max_height = 2131165312;
        public static final int abc_action_bar_stacked_tab_max_width = 2131165313;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165314;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131165315;
        public static final int abc_action_button_min_height_material = 2131165316;
        public static final int abc_action_button_min_width_material = 2131165317;
        public static final int abc_action_button_min_width_overflow_material = 2131165318;
        public static final int abc_button_inset_horizontal_material = 2131165319;
        public static final int abc_button_inset_vertical_material = 2131165320;
        public static final int abc_button_padding_horizontal_material = 2131165321;
        public static final int abc_button_padding_vertical_material = 2131165322;
        public static final int abc_cascading_menus_min_smallest_width = 2131165323;
        public static final int abc_control_corner_material = 2131165324;
        public static final int abc_control_inset_material = 2131165325;
        public static final int abc_control_padding_material = 2131165326;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165327;
        public static final int abc_dialog_list_padding_top_no_title = 2131165328;
        public static final int abc_dialog_padding_material = 2131165329;
        public static final int abc_dialog_padding_top_material = 2131165330;
        public static final int abc_dialog_title_divider_material = 2131165331;
        public static final int abc_list_item_padding_horizontal_material = 2131165341;
        public static final int abc_progress_bar_height_material = 2131165343;
        public static final int abc_select_dialog_padding_start_material = 2131165348;
        /**
         * Its value 2131165304 is far below its neighbours here, which are at 2131165348 and
         * 2131165349.
         */
        public static final int abc_switch_padding = 2131165304;
        public static final int abc_text_size_body_1_material = 2131165349;
        public static final int abc_text_size_body_2_material = 2131165350;
        public static final int abc_text_size_button_material = 2131165351;
        public static final int abc_text_size_caption_material = 2131165352;
        public static final int abc_text_size_display_1_material = 2131165353;
        public static final int abc_text_size_display_2_material = 2131165354;
        public static final int abc_text_size_display_3_material = 2131165355;
        public static final int abc_text_size_display_4_material = 2131165356;
        public static final int abc_text_size_headline_material = 2131165357;
        public static final int abc_text_size_large_material = 2131165358;
        public static final int abc_text_size_medium_material = 2131165359;
        public static final int abc_text_size_menu_header_material = 2131165360;
        public static final int abc_text_size_menu_material = 2131165361;
        public static final int abc_text_size_small_material = 2131165362;
        public static final int abc_text_size_subhead_material = 2131165363;
        public static final int abc_text_size_title_material = 2131165364;
        /**
         * This is not the same id as abc_disabled_alpha_material_dark above. That field is
         * 2131165332 and this one is 2131165365, so the two names are not interchangeable despite
         * differing only by the abc_ prefix.
         */
        public static final int disabled_alpha_material_dark = 2131165365;
        public static final int disabled_alpha_material_light = 2131165366;
        public static final int highlight_alpha_material_colored = 2131165367;
        public static final int highlight_alpha_material_dark = 2131165368;
        public static final int highlight_alpha_material_light = 2131165369;
        public static final int hint_alpha_material_dark = 2131165370;
        public static final int hint_alpha_material_light = 2131165371;
        public static final int hint_pressed_alpha_material_dark = 2131165372;
        public static final int hint_pressed_alpha_material_light = 2131165373;

        /**
         * The notification values are interleaved. Most fall in 2131165374 to 2131165384, but
         * notification_right_side_padding_top (2131165303) and notification_content_margin_start
         * (2131165305) sit far below. So do notification_main_column_padding_top (2131165306) and
         * notification_media_narrow_margin (2131165307).
         */
        public static final int notification_action_icon_size = 2131165374;
        public static final int notification_action_text_size = 2131165375;
        public static final int notification_big_circle_margin = 2131165376;
        public static final int notification_content_margin_start = 2131165305;
        public static final int notification_large_icon_height = 2131165377;
        public static final int notification_large_icon_width = 2131165378;
        public static final int notification_main_column_padding_top = 2131165306;
        public static final int notification_media_narrow_margin = 2131165307;
        public static final int notification_right_icon_size = 2131165379;
        public static final int notification_right_side_padding_top = 2131165303;
        public static final int notification_small_icon_background_padding = 2131165380;
        public static final int notification_small_icon_size_as_large = 2131165381;
        public static final int notification_subtext_size = 2131165382;
        public static final int notification_top_pad = 2131165383;
        /**
         * 2131165384 is the highest value in this class.
         */
        public static final int notification_top_pad_large_text = 2131165384;
        public static final int home_page_recommend_entry_height = 2131165280;

        /**
         * home_page_layout_width at 2131165278 opens the run that ends at
         * home_page_recommend_vertical_width, 2131165285.
         */
        public static final int home_page_layout_width = 2131165278;
        public static final int home_page_recommend_entry_width = 2131165281;

        public static final int home_page_recommend_horizontal_height = 2131165282;
        public static final int home_page_recommend_horizontal_width = 2131165283;
        public static final int home_page_recommend_vertical_height = 2131165284;
        public static final int home_page_recommend_vertical_width = 2131165285;
    }

    /**
     * Drawable ids, lying between 2130903044 and 2130903052. That range is below every DimenIds
     * value, so the two holders never share a number. The field type still does not stop a
     * drawable id being passed where a dimension id is read.
     */
    public static final class DrawableIds {
        public static final int default_app_icon = 2130903044;
        public static final int default_bg = 2130903045;
        /**
         * The name is kept exactly as declared, and code must refer to it with this spelling. Its
         * value is 2130903052, the highest here.
         */
        public static final int mian_toast_bg = 2130903052;
    }
}
