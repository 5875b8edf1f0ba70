/*
 * Exercises the SkyBlock plug-in's /is command and its death handling on a mocked server with a
 * temporary data folder. The "is" PluginCommand is executed directly with argument arrays. Steve
 * is given is.command on top of the defaults, standing as the admin. Alex is built either with
 * only the plugin.yml defaults or as a bare mock with no permissions. Outcomes are read from chat
 * messages, captured teleports, blocks set on the mocked world, items added to the inventory mock,
 * and config.yml and islands.yml reloaded from disk.
 */
package SkyBlock;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.block.Bedrock;
import cn.nukkit.block.Dirt;
import cn.nukkit.block.Grass;
import cn.nukkit.block.Sand;
import cn.nukkit.command.PluginCommand;
import cn.nukkit.event.player.PlayerDeathEvent;
import cn.nukkit.inventory.PlayerInventory;
import cn.nukkit.item.Item;
import cn.nukkit.level.Level;
import cn.nukkit.level.Position;
import cn.nukkit.math.Vector3;
import cn.nukkit.utils.Config;
import host.TestHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

class SkyBlock_2Test {

    @TempDir
    File dataFolder;
    Server server;
    Level world;
    Player steve;
    PlayerInventory inventory = mock(PlayerInventory.class);
    SkyBlock_2 plugin;
    PluginCommand<SkyBlock_2> is;

    @BeforeEach
    void enable() throws Exception {
        server = TestHost.server();
        world = mock(Level.class);
        when(world.getName()).thenReturn("world");
        when(server.getLevelByName("world")).thenReturn(world);
        plugin = TestHost.enable(new SkyBlock_2(), server, "SkyBlock", dataFolder);
        is = new PluginCommand<>("is", plugin);
        steve = TestHost.player("Steve", plugin);
        when(steve.getInventory()).thenReturn(inventory);
        // Only this stub grants is.command; without it Steve would have just the plugin.yml
        // defaults, like Alex.
        when(steve.hasPermission("is.command")).thenReturn(true); // an admin, who may set the lobby
        // Matching the name case-insensitively lets the plug-in find Steve by the lowercase name
        // it stores in islands.yml.
        when(server.getPlayer(argThat((String name) -> name.equalsIgnoreCase("steve")))).thenReturn(steve);
        standAt(world, 10, 64, 20);
    }

    void standAt(Level level, int x, int y, int z) {
        when(steve.getLevel()).thenReturn(level);
        when(steve.getFloorX()).thenReturn(x);
        when(steve.getFloorY()).thenReturn(y);
        when(steve.getFloorZ()).thenReturn(z);
    }

    /**
     * Sends the label "is" with the given arguments; an empty array exercises the no-subcommand
     * path.
     */
    void run(Player sender, String... args) {
        is.execute(sender, "is", args);
    }

    /**
     * Reloaded from disk on every call, so assertions see what the plug-in last saved rather than
     * an earlier snapshot.
     */
    Config islands() {
        return new Config(new File(dataFolder, "islands.yml"), Config.YAML);
    }

    void assertTeleportedTo(int x, int y, int z, Level level) {
        ArgumentCaptor<Position> to = ArgumentCaptor.forClass(Position.class);
        // atLeastOnce tolerates earlier teleports, and getValue returns the last one captured, so
        // only the final destination is checked.
        verify(steve, atLeastOnce()).teleport(to.capture());
        assertEquals(new Vector3(x, y, z), to.getValue().floor());
        assertSame(level, to.getValue().getLevel());
    }

    @Test
    void enableSavesDefaultConfigAndIslands() {
        assertTrue(new File(dataFolder, "config.yml").isFile());
        assertTrue(new File(dataFolder, "islands.yml").isFile());
    }

    @Test
    void withoutSubCommandHintsAtHelp() {
        run(steve);
        // With no subcommand, the plug-in points the sender at /is help.
        verify(steve).sendMessage("К сожалению такой субкоманды нет, пожалуйста, используйте: §e/is help");
    }

    @Test
    void helpListsCommands() {
        run(steve, "help");
        verify(steve).sendMessage("§a[Island] Список всех доступных команд:");
        verify(steve).sendMessage("§a/is home - Телепортирует вас домой");
    }

    @Test
    void setLobbyByAdminOnlyThenLobbyTeleportsThere() {
        Player alex = TestHost.player("Alex", plugin);
        when(alex.getLevel()).thenReturn(world);
        run(alex, "setlobby");
        verify(alex).sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
        // A refused setlobby must not write a lobby entry to config.yml.
        assertFalse(new Config(new File(dataFolder, "config.yml"), Config.YAML).exists("lobby"));

        run(steve, "setlobby");
        Config saved = new Config(new File(dataFolder, "config.yml"), Config.YAML);
        // The lobby is stored as Steve's floored coordinates plus the world's name under "lobby".
        assertEquals(10, saved.getInt("lobby.x"));
        assertEquals(64, saved.getInt("lobby.y"));
        assertEquals(20, saved.getInt("lobby.z"));
        assertEquals("world", saved.getString("lobby.world"));
        // Steve is moved away first, so the teleport can only come from the saved lobby.
        standAt(world, 0, 0, 0);
        run(steve, "lobby");
        assertTeleportedTo(10, 64, 20, world);
        verify(steve).sendMessage("§aВы успешно телепоритрованны в лобби!");
    }

    @Test
    void lobbyUnsetGoesToSafeSpawn() {
        // With no lobby saved, /is lobby falls back to the world's getSafeSpawn position and sends
        // both the warning and the spawn message.
        Position spawn = new Position(0, 70, 0, world);
        when(world.getSafeSpawn()).thenReturn(spawn);
        run(steve, "lobby");
        verify(steve).teleport(spawn);
        verify(steve).sendMessage("§cПожалуйста, установите точку лобби!");
        verify(steve).sendMessage("§aВы успешно телепоритрованны на спавн!");
    }

    @Test
    void createBuildsRecordsTeleportsAndKeepsIslandsApart() {
        run(steve, "create");
        Config islands = islands();
        // The island origin is chosen by the plug-in, so the test reads it back instead of fixing
        // it.
        int x = islands.getInt("steve.island.x");
        int z = islands.getInt("steve.island.z");
        assertEquals(100, islands.getInt("steve.island.y"));
        assertEquals("world", islands.getString("steve.island.world"));
        // Bedrock sits exactly at the recorded origin, at y 100.
        verify(world).setBlock(eq(new Vector3(x, 100, z)), isA(Bedrock.class));
        // These counts pin down the island's layout, so any change to its shape changes the
        // expected numbers of grass, sand and dirt blocks.
        verify(world, times(36)).setBlock(any(), isA(Grass.class));
        verify(world, times(37)).setBlock(any(), isA(Sand.class));
        verify(world, times(37)).setBlock(any(), isA(Dirt.class));
        // The player lands five blocks above the bedrock, at y 105.
        assertTeleportedTo(x, 105, z, world);
        // Ten addItem calls are expected on island creation.
        verify(inventory, times(10)).addItem(any(Item.class));

        Player alex = TestHost.player("Alex", plugin);
        when(alex.getLevel()).thenReturn(world);
        when(alex.getInventory()).thenReturn(inventory);
        when(server.getPlayer("alex")).thenReturn(alex);
        run(alex, "create");
        islands = islands();
        // The second island must lie more than 8 blocks from the first on at least one axis.
        assertTrue(Math.abs(islands.getInt("alex.island.x") - x) > 8 || Math.abs(islands.getInt("alex.island.z") - z) > 8);
    }

    @Test
    void createRefusedInLobbyWorldTwiceAndWithoutPermission() {
        // Setting the lobby while standing in "world" makes that the lobby world, where create is
        // refused.
        run(steve, "setlobby");
        run(steve, "create");
        verify(steve).sendMessage("§eВы не можете создать остров на территории лобби!");
        assertFalse(islands().exists("steve"));

        Level skyblock = mock(Level.class);
        when(skyblock.getName()).thenReturn("skyblock");
        // In another world, the first create succeeds and the second is refused, leaving exactly
        // one teleport.
        standAt(skyblock, 10, 64, 20);
        run(steve, "create");
        run(steve, "create");
        verify(steve).sendMessage("§eУ Вас уже есть остров!");
        verify(steve, times(1)).teleport(any(Position.class));

        Player alex = mock(Player.class);
        when(alex.getName()).thenReturn("Alex");
        run(alex, "create");
        verify(alex).sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
    }

    @Test
    void deleteAsksThenYesRemovesIsland() {
        run(steve, "create");
        // Without an argument, delete only asks for confirmation and keeps the island; "yes"
        // removes it.
        run(steve, "delete");
        verify(steve).sendMessage("§cВы точно хотите удалить остров?");
        assertTrue(islands().exists("steve"));
        run(steve, "delete", "yes");
        verify(steve).sendMessage("§aВаш остров был успешно удален!");
        assertFalse(islands().exists("steve"));
    }

    @Test
    void deleteYesWithoutIslandNoAndOther() {
        run(steve, "delete", "yes");
        verify(steve).sendMessage("§cВы ещё не создали остров!");
        run(steve, "delete", "no");
        verify(steve).sendMessage("§aВы отменили удаление острова!");
        run(steve, "delete", "maybe");
        // Any answer other than yes or no is echoed back in aqua as an unknown subcommand.
        verify(steve).sendMessage("§cНеизвестная субкоманда: §bmaybe");
    }

    @Test
    void setHomeOnIslandThenHomeTeleportsThere() {
        run(steve, "create");
        run(steve, "sethome");
        verify(steve).sendMessage("§aВы точно хотите создать точку дома?");
        standAt(world, 3, 101, 4);
        // sethome yes records the current floored position as the home; its y of 101 is checked.
        run(steve, "sethome", "yes");
        verify(steve).sendMessage("§aТочка дома успешно установлена!");
        assertEquals(101, islands().getInt("steve.home.y"));
        run(steve, "home");
        assertTeleportedTo(3, 101, 4, world);
    }

    @Test
    void setHomeWithoutIslandNoOtherAndHomeWithoutHome() {
        run(steve, "sethome", "yes");
        verify(steve).sendMessage("§cВы ещё не создали остров!");
        run(steve, "sethome", "no");
        verify(steve).sendMessage("§cВы отменили создание точки дома!");
        run(steve, "sethome", "maybe");
        verify(steve).sendMessage("§cНеизвестная субкоманда: §bmaybe");
        run(steve, "home");
        // The home without an island answers with this English text, not a Message constant.
        verify(steve).sendMessage("You don't have an island. Use /is create to make one");
        verify(steve, never()).teleport(any(Position.class));
    }

    @Test
    void deathGoesToLobbyElseIslandHomeAndIsCancelled() {
        Level lobby = mock(Level.class);
        when(lobby.getName()).thenReturn("lobby");
        // The lobby lives in its own world, and this stub lets its saved name resolve back to the
        // mock.
        when(server.getLevelByName("lobby")).thenReturn(lobby);
        standAt(lobby, 10, 64, 20);
        run(steve, "setlobby");
        standAt(world, 0, 0, 0);
        // callEvent goes through the real PluginManager built in TestHost, so it reaches the
        // listener the plug-in registered.
        PlayerDeathEvent death = new PlayerDeathEvent(steve, new Item[0], "", 0);
        server.getPluginManager().callEvent(death);
        // The death is cancelled, and Steve is sent to the lobby because he has no home yet.
        assertTrue(death.isCancelled());
        assertTeleportedTo(10, 64, 20, lobby);

        // Create is allowed here because Steve stands in "world", not the lobby world.
        run(steve, "create");
        standAt(world, 3, 101, 4);
        run(steve, "sethome", "yes");
        death = new PlayerDeathEvent(steve, new Item[0], "", 0);
        server.getPluginManager().callEvent(death);
        assertTrue(death.isCancelled());
        // Once a home exists, death sends Steve there even though a lobby is set.
        assertTeleportedTo(3, 101, 4, world);
    }
}
