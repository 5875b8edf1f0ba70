package host;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.block.Block;
import cn.nukkit.command.SimpleCommandMap;
import cn.nukkit.item.Item;
import cn.nukkit.item.enchantment.Enchantment;
import cn.nukkit.potion.Potion;
import cn.nukkit.plugin.PluginBase;
import cn.nukkit.plugin.PluginDescription;
import cn.nukkit.plugin.PluginLoader;
import cn.nukkit.plugin.PluginManager;
import cn.nukkit.permission.Permission;
import cn.nukkit.utils.Config;
import cn.nukkit.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/** A mocked Server, set as Server.getInstance(), and a plug-in loaded into it from its real plugin.yml. */
public final class TestHost {

    public static Server server() throws Exception {
        Server server = mock(Server.class);
        when(server.getConfig()).thenReturn(new Config());
        when(server.getConfig(anyString(), any())).thenAnswer(call -> call.getArgument(1));
        Field instance = Server.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, server);
        when(server.getPluginManager()).thenReturn(new PluginManager(server, mock(SimpleCommandMap.class)));
        Block.init();
        Enchantment.init();
        Potion.init();
        Item.init();
        return server;
    }

    /** Initialises the plug-in as the server's loader does, then enables it, which calls onEnable. */
    public static <T extends PluginBase> T enable(T plugin, Server server, String name, File dataFolder) throws Exception {
        PluginDescription description = new PluginDescription(Utils.readFile(new File("src/main/resources/" + name + "/plugin.yml")));
        plugin.init(mock(PluginLoader.class), server, description, dataFolder, new File("target/" + name + ".jar"));
        plugin.setEnabled(true);
        return plugin;
    }

    /** A player who is not an operator: he has the permissions that the plug-in's plugin.yml gives every player. */
    public static Player player(String name, PluginBase plugin) {
        Player player = mock(Player.class);
        when(player.getName()).thenReturn(name);
        when(player.hasPermission(anyString())).thenAnswer(call -> plugin.getDescription().getPermissions().stream()
                .anyMatch(permission -> permission.getName().equals(call.getArgument(0))
                        && permission.getDefault().equals(Permission.DEFAULT_TRUE)));
        return player;
    }
}
