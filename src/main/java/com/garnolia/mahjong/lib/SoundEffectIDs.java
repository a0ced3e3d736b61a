/*
 * Maps each sound name to one int constant, lists all of them in Ids, and gives each one a Play
 * method that plays it. Each Play method calls its accessor twice. The first result goes to
 * Sounds.GetVolume to get the volume for that sound, and the second, with that volume, goes to
 * Sounds.PlaySound. Both Ids and the Play methods are built from the accessors, so the accessor
 * line alone decides which constant a name stands for.
 */
package com.garnolia.mahjong.lib;

import com.garnolia.mahjong.R;

/**
 * Holds no per-instance state: every member is static, and Ids is the only field.
 */
public class SoundEffectIDs {
    /**
     * Accessors return the constant on each call rather than caching it. The suffix on the
     * constant's name differs from sound to sound and cannot be derived from the method name.
     */
    public static int button() { return R.raw.button_v1; }
    public static int silence() { return R.raw.silence_v1; }
    public static int slide() { return R.raw.slide_v1; }

    /**
     * Suffixes in this group run from _v1 to _v4 and vary by entry, so sx_ui_bar_grow, for one,
     * returns the _v3 constant.
     */
    public static int sx_ui_bar_grow() { return R.raw.sx_ui_bar_grow_v3; }
    public static int sx_ui_calendar_close() { return R.raw.sx_ui_calendar_close_v1; }
    public static int sx_ui_calendar_open() { return R.raw.sx_ui_calendar_open_v1; }
    /**
     * The three crown drops use three different suffixes, _v4, _v2 and _v1, so each must be set on
     * its own.
     */
    public static int sx_ui_crown_drop1() { return R.raw.sx_ui_crown_drop1_v4; }
    public static int sx_ui_crown_drop2() { return R.raw.sx_ui_crown_drop2_v2; }
    public static int sx_ui_crown_drop3() { return R.raw.sx_ui_crown_drop3_v1; }
    public static int sx_ui_crown_pop1() { return R.raw.sx_ui_crown_pop1_v3; }
    public static int sx_ui_crown_pop2() { return R.raw.sx_ui_crown_pop2_v1; }
    public static int sx_ui_daily_calendar_check() { return R.raw.sx_ui_daily_calendar_check_v2; }
    public static int sx_ui_daily_puzzle_check_gold() { return R.raw.sx_ui_daily_puzzle_check_gold_v2; }
    public static int sx_ui_daily_puzzle_check_silver() { return R.raw.sx_ui_daily_puzzle_check_silver_v2; }
    public static int sx_ui_daily_puzzle_win() { return R.raw.sx_ui_daily_puzzle_win_v1; }
    public static int sx_ui_design_backdrop_select() { return R.raw.sx_ui_design_backdrop_select_v2; }
    public static int sx_ui_design_board_select() { return R.raw.sx_ui_design_board_select_v2; }
    public static int sx_ui_design_tiles_select() { return R.raw.sx_ui_design_tiles_select_v1; }
    /**
     * The level-up sound and its highlight both return a _v2 constant.
     */
    public static int sx_ui_dragon_level_up() { return R.raw.sx_ui_dragon_level_up_v2; }
    public static int sx_ui_dragon_level_up_highlight() { return R.raw.sx_ui_dragon_level_up_highlight_v2; }
    public static int sx_ui_item_complete_check() { return R.raw.sx_ui_item_complete_check_v3; }
    public static int sx_ui_item_complete_earn() { return R.raw.sx_ui_item_complete_earn_v3; }
    public static int sx_ui_main_win() { return R.raw.sx_ui_main_win_v2; }
    public static int sx_ui_menu_tab_switch() { return R.raw.sx_ui_menu_tab_switch_v1; }
    public static int sx_ui_puzzle_piece_drop1() { return R.raw.sx_ui_puzzle_piece_drop1_v3; }
    public static int sx_ui_puzzle_piece_drop2() { return R.raw.sx_ui_puzzle_piece_drop2_v1; }
    /**
     * The four sx_ui_tile_match accessors all return _v1 constants, unlike most of the sx_ui
     * group.
     */
    public static int sx_ui_tile_match1() { return R.raw.sx_ui_tile_match1_v1; }
    public static int sx_ui_tile_match2() { return R.raw.sx_ui_tile_match2_v1; }
    public static int sx_ui_tile_match3() { return R.raw.sx_ui_tile_match3_v1; }
    public static int sx_ui_tile_match4() { return R.raw.sx_ui_tile_match4_v1; }

    /**
     * Every accessor from here through togglebutton returns a _v1 constant.
     */
    public static int tilefelt1() { return R.raw.tilefelt1_v1; }
    public static int tilefelt2() { return R.raw.tilefelt2_v1; }
    public static int tilefelt3() { return R.raw.tilefelt3_v1; }
    public static int tilefelt4() { return R.raw.tilefelt4_v1; }
    /**
     * There are only two tilematch sounds, unlike the four-entry tilefelt and tiletile groups.
     */
    public static int tilematch1() { return R.raw.tilematch1_v1; }
    public static int tilematch2() { return R.raw.tilematch2_v1; }
    public static int tiletile1() { return R.raw.tiletile1_v1; }
    public static int tiletile2() { return R.raw.tiletile2_v1; }
    public static int tiletile3() { return R.raw.tiletile3_v1; }
    public static int tiletile4() { return R.raw.tiletile4_v1; }
    public static int togglebutton() { return R.raw.togglebutton_v1; }
    /**
     * Built once when the class initializes, by calling each accessor in declaration order. It
     * holds 41 entries, with button at index 0 and togglebutton last. An accessor left out of this
     * list would still play through its Play method but would be missing from Ids.
     */
    public static int[] Ids = {
        button(),
        silence(),
        slide(),
        sx_ui_bar_grow(),
        sx_ui_calendar_close(),
        sx_ui_calendar_open(),
        sx_ui_crown_drop1(),
        sx_ui_crown_drop2(),
        sx_ui_crown_drop3(),
        sx_ui_crown_pop1(),
        sx_ui_crown_pop2(),
        sx_ui_daily_calendar_check(),
        sx_ui_daily_puzzle_check_gold(),
        sx_ui_daily_puzzle_check_silver(),
        sx_ui_daily_puzzle_win(),
        sx_ui_design_backdrop_select(),
        sx_ui_design_board_select(),
        sx_ui_design_tiles_select(),
        sx_ui_dragon_level_up(),
        sx_ui_dragon_level_up_highlight(),
        sx_ui_item_complete_check(),
        sx_ui_item_complete_earn(),
        sx_ui_main_win(),
        sx_ui_menu_tab_switch(),
        sx_ui_puzzle_piece_drop1(),
        sx_ui_puzzle_piece_drop2(),
        sx_ui_tile_match1(),
        sx_ui_tile_match2(),
        sx_ui_tile_match3(),
        sx_ui_tile_match4(),
        tilefelt1(),
        tilefelt2(),
        tilefelt3(),
        tilefelt4(),
        tilematch1(),
        tilematch2(),
        tiletile1(),
        tiletile2(),
        tiletile3(),
        tiletile4(),
        togglebutton(),
    };
    /**
     * Sounds.GetVolume is asked on every play rather than once, so whatever it returns at that
     * moment is the volume used.
     */
    public static void Playbutton() { Sounds.PlaySound(button(), Sounds.GetVolume(button())); }
    /**
     * silence goes through the same volume lookup and play call as every other entry.
     */
    public static void Playsilence() { Sounds.PlaySound(silence(), Sounds.GetVolume(silence())); }
    public static void Playslide() { Sounds.PlaySound(slide(), Sounds.GetVolume(slide())); }

    /**
     * Each sx_ui Play method pairs with the accessor of the same name and passes that one int to
     * both Sounds calls, so the volume always belongs to the sound being played.
     */
    public static void Playsx_ui_bar_grow() { Sounds.PlaySound(sx_ui_bar_grow(), Sounds.GetVolume(sx_ui_bar_grow())); }
    public static void Playsx_ui_calendar_close() { Sounds.PlaySound(sx_ui_calendar_close(), Sounds.GetVolume(sx_ui_calendar_close())); }
    public static void Playsx_ui_calendar_open() { Sounds.PlaySound(sx_ui_calendar_open(), Sounds.GetVolume(sx_ui_calendar_open())); }
    public static void Playsx_ui_crown_drop1() { Sounds.PlaySound(sx_ui_crown_drop1(), Sounds.GetVolume(sx_ui_crown_drop1())); }
    public static void Playsx_ui_crown_drop2() { Sounds.PlaySound(sx_ui_crown_drop2(), Sounds.GetVolume(sx_ui_crown_drop2())); }
    public static void Playsx_ui_crown_drop3() { Sounds.PlaySound(sx_ui_crown_drop3(), Sounds.GetVolume(sx_ui_crown_drop3())); }
    public static void Playsx_ui_crown_pop1() { Sounds.PlaySound(sx_ui_crown_pop1(), Sounds.GetVolume(sx_ui_crown_pop1())); }
    public static void Playsx_ui_crown_pop2() { Sounds.PlaySound(sx_ui_crown_pop2(), Sounds.GetVolume(sx_ui_crown_pop2())); }
    public static void Playsx_ui_daily_calendar_check() { Sounds.PlaySound(sx_ui_daily_calendar_check(), Sounds.GetVolume(sx_ui_daily_calendar_check())); }
    public static void Playsx_ui_daily_puzzle_check_gold() { Sounds.PlaySound(sx_ui_daily_puzzle_check_gold(), Sounds.GetVolume(sx_ui_daily_puzzle_check_gold())); }
    public static void Playsx_ui_daily_puzzle_check_silver() { Sounds.PlaySound(sx_ui_daily_puzzle_check_silver(), Sounds.GetVolume(sx_ui_daily_puzzle_check_silver())); }
    public static void Playsx_ui_daily_puzzle_win() { Sounds.PlaySound(sx_ui_daily_puzzle_win(), Sounds.GetVolume(sx_ui_daily_puzzle_win())); }
    public static void Playsx_ui_design_backdrop_select() { Sounds.PlaySound(sx_ui_design_backdrop_select(), Sounds.GetVolume(sx_ui_design_backdrop_select())); }
    public static void Playsx_ui_design_board_select() { Sounds.PlaySound(sx_ui_design_board_select(), Sounds.GetVolume(sx_ui_design_board_select())); }
    public static void Playsx_ui_design_tiles_select() { Sounds.PlaySound(sx_ui_design_tiles_select(), Sounds.GetVolume(sx_ui_design_tiles_select())); }
    public static void Playsx_ui_dragon_level_up() { Sounds.PlaySound(sx_ui_dragon_level_up(), Sounds.GetVolume(sx_ui_dragon_level_up())); }
    public static void Playsx_ui_dragon_level_up_highlight() { Sounds.PlaySound(sx_ui_dragon_level_up_highlight(), Sounds.GetVolume(sx_ui_dragon_level_up_highlight())); }
    public static void Playsx_ui_item_complete_check() { Sounds.PlaySound(sx_ui_item_complete_check(), Sounds.GetVolume(sx_ui_item_complete_check())); }
    public static void Playsx_ui_item_complete_earn() { Sounds.PlaySound(sx_ui_item_complete_earn(), Sounds.GetVolume(sx_ui_item_complete_earn())); }
    public static void Playsx_ui_main_win() { Sounds.PlaySound(sx_ui_main_win(), Sounds.GetVolume(sx_ui_main_win())); }
    public static void Playsx_ui_menu_tab_switch() { Sounds.PlaySound(sx_ui_menu_tab_switch(), Sounds.GetVolume(sx_ui_menu_tab_switch())); }
    public static void Playsx_ui_puzzle_piece_drop1() { Sounds.PlaySound(sx_ui_puzzle_piece_drop1(), Sounds.GetVolume(sx_ui_puzzle_piece_drop1())); }
    public static void Playsx_ui_puzzle_piece_drop2() { Sounds.PlaySound(sx_ui_puzzle_piece_drop2(), Sounds.GetVolume(sx_ui_puzzle_piece_drop2())); }
    public static void Playsx_ui_tile_match1() { Sounds.PlaySound(sx_ui_tile_match1(), Sounds.GetVolume(sx_ui_tile_match1())); }
    public static void Playsx_ui_tile_match2() { Sounds.PlaySound(sx_ui_tile_match2(), Sounds.GetVolume(sx_ui_tile_match2())); }
    public static void Playsx_ui_tile_match3() { Sounds.PlaySound(sx_ui_tile_match3(), Sounds.GetVolume(sx_ui_tile_match3())); }
    public static void Playsx_ui_tile_match4() { Sounds.PlaySound(sx_ui_tile_match4(), Sounds.GetVolume(sx_ui_tile_match4())); }

    /**
     * The tile group follows the same pattern. A new sound needs an accessor, an entry in Ids and
     * a Play method like these to be reachable in all three ways.
     */
    public static void Playtilefelt1() { Sounds.PlaySound(tilefelt1(), Sounds.GetVolume(tilefelt1())); }
    public static void Playtilefelt2() { Sounds.PlaySound(tilefelt2(), Sounds.GetVolume(tilefelt2())); }
    public static void Playtilefelt3() { Sounds.PlaySound(tilefelt3(), Sounds.GetVolume(tilefelt3())); }
    public static void Playtilefelt4() { Sounds.PlaySound(tilefelt4(), Sounds.GetVolume(tilefelt4())); }
    public static void Playtilematch1() { Sounds.PlaySound(tilematch1(), Sounds.GetVolume(tilematch1())); }
    public static void Playtilematch2() { Sounds.PlaySound(tilematch2(), Sounds.GetVolume(tilematch2())); }
    public static void Playtiletile1() { Sounds.PlaySound(tiletile1(), Sounds.GetVolume(tiletile1())); }
    public static void Playtiletile2() { Sounds.PlaySound(tiletile2(), Sounds.GetVolume(tiletile2())); }
    public static void Playtiletile3() { Sounds.PlaySound(tiletile3(), Sounds.GetVolume(tiletile3())); }
    public static void Playtiletile4() { Sounds.PlaySound(tiletile4(), Sounds.GetVolume(tiletile4())); }
    /**
     * togglebutton is the last accessor, the last Ids entry and the last Play method, which keeps
     * the three lists in the same order.
     */
    public static void Playtogglebutton() { Sounds.PlaySound(togglebutton(), Sounds.GetVolume(togglebutton())); }
}
