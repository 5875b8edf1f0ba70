/*
 * Removes the sender's home from homes.yml in the plugin data folder, the same file SetHomeCommand
 * writes and HomeCommand reads, with entries keyed by the lower-cased sender name.
 */
package DallaVia.commands.Home;

import DallaVia.DallaVia_2;
import DallaVia.commands.Commands;
import DallaVia.util.Message;

import cn.nukkit.command.CommandSender;
import cn.nukkit.utils.Config;

import java.io.File;

public class DeleteHomeCommand extends Commands {

    private DallaVia_2 plugin;

    public DeleteHomeCommand(DallaVia_2 plugin) {
        super("delhome", Message.CMD_DELHOME_DESCRIPTION, "/delhome");
        this.setPermission("dallavia.commands.delhome");
        this.plugin = plugin;
    }

    @Override
    public boolean execute(final CommandSender sender, final String commandLabel, final String[] args) {
        if(!sender.hasPermission(this.getPermission())) {
            Message.YOU_DONT_HAVE_PERMISSION.print(sender,'c');
        } else {
            Config homes = new Config(new File(this.plugin.getDataFolder(), "homes.yml"), Config.YAML);
            String name = sender.getName().toLowerCase();
            if(homes.exists(name)) {
                // Removing the top-level name key drops its x, y, z and world children together,
                // and save() is needed or the removal would stay only in this Config object.
                homes.remove(name);
                homes.save();
                Message.CMD_DELHOME_DONE.print(sender, 'a');
            } else {
                Message.CMD_HOME_NOT_SET.print(sender, 'c');
            }
        }

        return true;
    }
}
