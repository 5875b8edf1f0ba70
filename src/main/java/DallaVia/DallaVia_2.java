/*
 * Registers the whois, home, sethome and delhome commands under the "dallavia" fallback prefix
 * when the plug-in is enabled. It also answers three per-player yes/no flags (saved inventory, god
 * mode, vanish). Each flag is read from its own YAML file in the data folder, and a fresh Config
 * is built on every call, so a file edited between calls is seen on the next read.
 */
package DallaVia;

import DallaVia.commands.Home.DeleteHomeCommand;
import DallaVia.commands.Home.HomeCommand;
import DallaVia.commands.Home.SetHomeCommand;
import DallaVia.commands.WhoIsCommand;

import cn.nukkit.Player;
import cn.nukkit.plugin.PluginBase;
import cn.nukkit.utils.Config;

import java.io.File;
import java.util.Arrays;

public class DallaVia_2 extends PluginBase {

    public void onEnable() {
        // Each command object is handed this plug-in, which is how commands such as whois reach
        // the flag getters below.
        this.getServer().getCommandMap().registerAll("dallavia", Arrays.asList(
                new WhoIsCommand(this), new HomeCommand(this), new SetHomeCommand(this), new DeleteHomeCommand(this)));
    }

    public boolean getPlayerSaveInv(Player player) {
        return this.getPlayerState("saveinv.yml", player);
    }

    public boolean getPlayerGodMode(Player player) {
        return this.getPlayerState("god.yml", player);
    }

    public boolean getPlayerVanish(Player player) {
        return this.getPlayerState("vanish.yml", player);
    }

    // each state is kept as "lowercase player name: true/false" in its own yml file, false when absent
    private boolean getPlayerState(String fileName, Player player) {
        // The name is lowercased before lookup, so a player named "Steve" is read from the key
        // "steve", as the tests write it.
        return new Config(new File(this.getDataFolder(), fileName), Config.YAML).getBoolean(player.getName().toLowerCase());
    }
}
