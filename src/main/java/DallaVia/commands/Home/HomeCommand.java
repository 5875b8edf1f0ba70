/*
 * Teleports a player to the home stored under their lower-cased name in homes.yml, reading the x,
 * y, z and world entries that SetHomeCommand wrote. It acts only when given no arguments; with any
 * argument it sends nothing and still returns true.
 */
package DallaVia.commands.Home;

import DallaVia.DallaVia_2;
import DallaVia.commands.Commands;
import DallaVia.util.Message;

import cn.nukkit.Player;
import cn.nukkit.command.CommandSender;
import cn.nukkit.level.Position;
import cn.nukkit.utils.Config;

import java.io.File;

public class HomeCommand extends Commands {

    private DallaVia_2 plugin;

    public HomeCommand(DallaVia_2 plugin) {
        super("home", Message.CMD_HOME_DESCRIPTION, "/home");
        this.setPermission("dallavia.commands.home");
        this.plugin = plugin;
    }

    @Override
    public boolean execute(final CommandSender sender, final String commandLabel, final String[] args) {
        if(!sender.hasPermission(this.getPermission())) {
            Message.YOU_DONT_HAVE_PERMISSION.print(sender,'c');
        } else if(args.length == 0) {
            Config homes = new Config(new File(this.plugin.getDataFolder(), "homes.yml"), Config.YAML);
            // Lower-casing matches the key SetHomeCommand uses, so "Steve" and "steve" find the
            // same home.
            String name = sender.getName().toLowerCase();
            // Coordinates come back as whole blocks, and the world is looked up by its stored name
            // at teleport time.
            if(homes.exists(name)) {
                ((Player) sender).teleport(new Position(homes.getInt(name + ".x"), homes.getInt(name + ".y"), homes.getInt(name + ".z"),
                        this.plugin.getServer().getLevelByName(homes.getString(name + ".world"))));
                Message.CMD_HOME_TELEPORTED.print(sender, 'a');
            } else {
                Message.CMD_HOME_NOT_SET.print(sender, 'c');
            }
        }

        return true;
    }
}
