/*
 * Command alias and subcommand words; PluginBasic's tab completion matches the alias against
 * NORRELIX, ignoring case, and offers seven of them.
 */
package top.norrelix.constant;

public interface Commands {
    String NORRELIX = "norrelix";
    String UPDATE = "update";
    String RELOAD = "reload";
    String HELP = "help";
    String TOP = "top";
    String GUI = "gui";
    String LOG = "log";
    String POINT = "point";
    String BUY = "buy";
    String NOTICE = "notice";
    String DEBUG = "debug";
    String DEV = "dev";
}
