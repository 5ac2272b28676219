package com.mirorix.letsgo;

public final class R {

    public static final class attr {
        public static final int unitName = 2130771968;
        public static final int unitType = 2130771969;
    }

    public static final class color {
        public static final int ic_launcher_background = 2130837504;
    }

    public static final class drawable {
        public static final int button_counter = 2130903040;
        public static final int button_normal = 2130903041;
        public static final int button_pressed = 2130903042;
        public static final int button_selector = 2130903043;
        public static final int button_text = 2130903044;
        public static final int game_background = 2130903045;
        public static final int ic_action_gamepad = 2130903046;
        public static final int ic_action_pause = 2130903047;
        public static final int ic_action_play = 2130903048;
        public static final int ic_action_replay = 2130903049;
        public static final int ic_launcher_foreground = 2130903050;
        public static final int innocence_coverage = 2130903051;
        public static final int unit_item = 2130903052;
    }

    public static final class id {
        public static final int bomb_button = 2130968576;
        public static final int brick_button = 2130968577;
        public static final int button_body = 2130968578;
        public static final int canvas_view = 2130968579;
        public static final int eraser_menu = 2130968580;
        public static final int pause_menu = 2130968581;
        public static final int play_menu = 2130968582;
        public static final int restart_menu = 2130968583;
        public static final int sapper_button = 2130968584;
        public static final int trap_button = 2130968585;
        public static final int unit_name = 2130968586;
        public static final int units_count = 2130968587;
        public static final int wanderer_button = 2130968588;
        public static final int zombie_button = 2130968589;
    }

    public static final class layout {
        public static final int main = 2131034112;
        public static final int unit_button = 2131034113;
        public static final int unit_layout = 2131034114;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131165184;
        public static final int ic_launcher_round = 2131165185;
    }

    public static final class menu {
        public static final int main_menu = 2131099648;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int bomb_menu = 2131230721;
        public static final int brick_menu = 2131230722;
        public static final int eraser_menu = 2131230723;
        public static final int multiplayer_menu = 2131230724;
        public static final int multiplayer_unavailable = 2131230725;
        public static final int no_opponent = 2131230726;
        public static final int pause_menu = 2131230727;
        public static final int play_menu = 2131230728;
        public static final int please_wait = 2131230729;
        public static final int restart_menu = 2131230730;
        public static final int sapper_menu = 2131230731;
        public static final int trap_menu = 2131230732;
        public static final int wanderer_menu = 2131230733;
        public static final int zombie_menu = 2131230734;
    }

    public static final class styleable {
        public static final int UnitButton_unitName = 0;
        public static final int UnitButton_unitType = 1;
        public static final int[] UnitButton = {R.attr.unitName, R.attr.unitType};
    }
}
