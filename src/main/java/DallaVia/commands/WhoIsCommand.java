/*
 * Shows the sender a summary of an online player: name, health, game mode and whether flight,
 * inventory saving, god mode and vanish are on. The player is looked up from the first argument
 * and further arguments are ignored; an unknown name or a missing argument each produce a prefixed
 * message instead.
 */
package DallaVia.commands;

import DallaVia.DallaVia_2;
import DallaVia.util.Message;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.command.CommandSender;
import cn.nukkit.utils.Config;

import java.io.File;

public class WhoIsCommand extends Commands{
    private DallaVia_2 plugin;

    public WhoIsCommand(DallaVia_2 plugin) {
        super("whois", Message.CMD_REALNAME_DESCRIPTION, Message.CMD_REALNAME_DESCRIPTION2.toString());
        this.setPermission("dallavia.commands.whois");
        this.plugin = plugin;
    }

    /**
     * Always returns true; a call without a player name gets the usage message.
     */
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if(!sender.hasPermission(this.getPermission())) {
            Message.YOU_DONT_HAVE_PERMISSION.print(sender, 'c');
        } else if(args.length > 0) {
            Player p = this.plugin.getServer().getPlayer(args[0]);
            if(p != null) {
                Config muteConfig = new Config(new File(this.plugin.getDataFolder(), "mute.yml"), Config.YAML);

                sender.sendMessage("Информация о игроке " + p.getName());
                sender.sendMessage("Имя игрока: " + p.getName());
                // Health is sent as current/max, with a § color code before each part.
                sender.sendMessage("Кол-во жизней: §a" + p.getHealth() + "§b/§c" + p.getMaxHealth());

                sender.sendMessage("Игровой режим ирока: " + Server.getGamemodeString(p.getGamemode()));
                // The four status lines share one pattern: the boolean picks the enabled or
                // disabled message, each rendered with its own color character; the last three
                // flags come from the plugin's per-player state, not from the Player object.
                sender.sendMessage("Fly: " + (p.getAllowFlight() ? Message.CMD_WHOIS_ENABLED.getText('a') : Message.CMD_WHOIS_DISABLED.getText('c')));
                sender.sendMessage("SaveInv: " + (this.plugin.getPlayerSaveInv(p) ? Message.CMD_WHOIS_ENABLED.getText('a') : Message.CMD_WHOIS_DISABLED.getText('c')));
                sender.sendMessage("God: " + (this.plugin.getPlayerGodMode(p) ? Message.CMD_WHOIS_ENABLED.getText('a') : Message.CMD_WHOIS_DISABLED.getText('c')));
                sender.sendMessage("Vanish: " + (this.plugin.getPlayerVanish(p) ? Message.CMD_WHOIS_ENABLED.getText('a') : Message.CMD_WHOIS_DISABLED.getText('c')));
                
            } else {
                Message.UNKNOWN_PLAYER.print(sender, "prefix:&7[&aWhoIs&7]", 'c');
            }
        } else {
            Message.CMD_REALNAME_DESCRIPTION2.print(sender, "prefix:&cИспользуйте:", 'e');
        }
        return true;
    }
}
