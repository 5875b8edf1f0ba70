/*
 * Holds the plug-in's fixed Russian chat texts as constants and formats them for sending. getText
 * puts the section sign and a one-character colour code in front of the text, and print sends that
 * result to a command sender, optionally after a coloured prefix.
 */
package DallaVia.util;

import cn.nukkit.command.CommandSender;
import cn.nukkit.utils.TextFormat;

public enum Message {
    YOU_DONT_HAVE_PERMISSION("У Вас недостаточно прав для использования этой команды!"),
    UNKNOWN_PLAYER("Игрок с таким именем не найден!"),
    CMD_REALNAME_DESCRIPTION("Показывает информацию о игроке"),
    CMD_REALNAME_DESCRIPTION2("/whois <player>"),
    CMD_WHOIS_ENABLED("включено"),
    CMD_WHOIS_DISABLED("выключено"),
    CMD_HOME_DESCRIPTION("Телепортирует вас домой"),
    CMD_SETHOME_DESCRIPTION("Устанавливает точку дома"),
    CMD_DELHOME_DESCRIPTION("Удаляет точку дома"),
    CMD_HOME_TELEPORTED("Вы успешно телепортированы домой!"),
    CMD_HOME_NOT_SET("У Вас нет точки дома! Используйте: /sethome"),
    CMD_SETHOME_DONE("Точка дома успешно установлена!"),
    CMD_DELHOME_DONE("Точка дома успешно удалена!");

    private final String text;

    Message(String text) {
        this.text = text;
    }

    /**
     * For example, UNKNOWN_PLAYER with 'c' gives "§c" followed by the text, exactly as the whois
     * test expects.
     */
    public String getText(char colour) {
        return "§" + colour + this.text;
    }

    public void print(CommandSender sender, char colour) {
        sender.sendMessage(this.getText(colour));
    }

    // prefix is "prefix:" followed by the prefix in &-colour codes
    public void print(CommandSender sender, String prefix, char colour) {
        // The first seven characters are dropped unchecked, so a shorter prefix throws. Example:
        // "prefix:&7[&aWhoIs&7]" colourises to "§7[§aWhoIs§7]", followed by a space and the
        // coloured message.
        sender.sendMessage(TextFormat.colorize(prefix.substring("prefix:".length())) + " " + this.getText(colour));
    }

    @Override
    public String toString() {
        // Returns the bare text with no colour code, which is what Commands passes on as a command
        // description.
        return this.text;
    }
}
