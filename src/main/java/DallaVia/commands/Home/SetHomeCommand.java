/*
 * Saves the sender's current block position and world name under their lower-cased name in
 * homes.yml, replacing any earlier home for that name; HomeCommand and DeleteHomeCommand read the
 * same entries.
 */
package DallaVia.commands.Home;

import DallaVia.DallaVia_2;
import DallaVia.commands.Commands;
import DallaVia.util.Message;

import cn.nukkit.Player;
import cn.nukkit.command.CommandSender;
import cn.nukkit.utils.Config;

import java.io.File;

public class SetHomeCommand extends Commands {

    private DallaVia_2 plugin;

    public SetHomeCommand(DallaVia_2 plugin) {
        super("sethome", Message.CMD_SETHOME_DESCRIPTION, "/sethome");
        this.setPermission("dallavia.commands.sethome");
        this.plugin = plugin;
    }

    @Override
    public boolean execute(final CommandSender sender, final String commandLabel, final String[] args) {
        if(!sender.hasPermission(this.getPermission())) {
            Message.YOU_DONT_HAVE_PERMISSION.print(sender,'c');
        } else {
            Player player = (Player) sender;
            String name = player.getName().toLowerCase();
            Config homes = new Config(new File(this.plugin.getDataFolder(), "homes.yml"), Config.YAML);
            // getFloorX/Y/Z round toward negative infinity, so x = 10.7 is stored as 10 and x =
            // -3.2 as -4, whole numbers that HomeCommand reads back with getInt.
            homes.set(name + ".x", player.getFloorX());
            homes.set(name + ".y", player.getFloorY());
            homes.set(name + ".z", player.getFloorZ());
            homes.set(name + ".world", player.getLevel().getName());
            // Without save() the new values would live only in this Config object, which is
            // dropped when the method returns.
            homes.save();
            Message.CMD_SETHOME_DONE.print(sender, 'a');
        }

        return true;
    }
}
