/*
 * Drives the DallaVia plug-in end to end through a real SimpleCommandMap on a mocked server. Each
 * test starts from a fresh temporary data folder, an enabled plug-in, a mocked world named
 * "world", a mocked player Steve with only the default permissions from plugin.yml, and a console
 * sender holding every permission. Commands go in as text through dispatch. Results are checked on
 * the messages sent, the teleport target captured and the YAML files left in the data folder.
 */
package DallaVia;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.command.CommandSender;
import cn.nukkit.command.SimpleCommandMap;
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
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

class DallaVia_2Test {

    @TempDir
    File dataFolder;
    SimpleCommandMap commands;
    Level world;
    Player steve;
    CommandSender op = mock(CommandSender.class);

    @BeforeEach
    void enable() throws Exception {
        Server server = TestHost.server();
        commands = new SimpleCommandMap(server);
        // This must be stubbed before the plug-in is enabled, because onEnable registers its
        // commands into whatever getCommandMap returns.
        when(server.getCommandMap()).thenReturn(commands);
        DallaVia_2 plugin = TestHost.enable(new DallaVia_2(), server, "DallaVia", dataFolder);
        world = mock(Level.class);
        when(world.getName()).thenReturn("world");
        // Lets a saved world name "world" resolve back to this same mock, which assertTeleportedTo
        // checks with assertSame.
        when(server.getLevelByName("world")).thenReturn(world);
        steve = TestHost.player("Steve", plugin);
        // Any other name, such as "nobody", gets null from the mock, which drives the
        // unknown-player path.
        when(server.getPlayer("Steve")).thenReturn(steve);
        when(op.getName()).thenReturn("CONSOLE");
        // The console passes every permission check, whereas Steve is refused whois in the
        // permission test.
        when(op.hasPermission(anyString())).thenReturn(true);
        // This starting spot is what sethome records; the home test checks its z of -5.
        standAt(10, 64, -5);
    }

    /**
     * A later stubbing overrides the earlier one, so calling this after sethome moves Steve
     * without touching the saved home.
     */
    void standAt(int x, int y, int z) {
        when(steve.getLevel()).thenReturn(world);
        when(steve.getFloorX()).thenReturn(x);
        when(steve.getFloorY()).thenReturn(y);
        when(steve.getFloorZ()).thenReturn(z);
    }

    void assertTeleportedTo(int x, int y, int z) {
        ArgumentCaptor<Position> to = ArgumentCaptor.forClass(Position.class);
        // With the default times(1), this also asserts that exactly one teleport happened.
        verify(steve).teleport(to.capture());
        // Comparing floored coordinates means a target offset inside the block, such as a centred
        // .5, still matches.
        assertEquals(new Vector3(x, y, z), to.getValue().floor());
        assertSame(world, to.getValue().getLevel());
    }

    @Test
    void whoisShowsOnlinePlayerWithStateFromItsFile() {
        when(steve.getHealth()).thenReturn(20f);
        when(steve.getMaxHealth()).thenReturn(20);
        when(steve.getGamemode()).thenReturn(Player.CREATIVE);
        when(steve.getAllowFlight()).thenReturn(true);
        // The flag file is written straight to disk before the dispatch, which shows whois reads
        // the state at call time under the lowercase key.
        Config vanish = new Config(new File(dataFolder, "vanish.yml"), Config.YAML);
        vanish.set("steve", true);
        vanish.save();

        commands.dispatch(op, "whois Steve");
        ArgumentCaptor<String> lines = ArgumentCaptor.forClass(String.class);
        // Eight lines are sent: a header, the name, health as current over max, the game mode, and
        // four flags. Fly comes from getAllowFlight; SaveInv and God have no file entry, so they
        // show as disabled in red.
        verify(op, times(8)).sendMessage(lines.capture());
        assertEquals(Arrays.asList("Информация о игроке Steve", "Имя игрока: Steve", "Кол-во жизней: §a20.0§b/§c20",
                "Игровой режим ирока: " + Server.getGamemodeString(Player.CREATIVE), "Fly: §aвключено",
                "SaveInv: §cвыключено", "God: §cвыключено", "Vanish: §aвключено"), lines.getAllValues());
    }

    @Test
    void whoisUnknownNoNameAndNoPermission() {
        commands.dispatch(op, "whois nobody");
        verify(op).sendMessage("§7[§aWhoIs§7] §cИгрок с таким именем не найден!");
        commands.dispatch(op, "whois");
        // With no argument, whois answers with its usage line instead of looking anyone up.
        verify(op).sendMessage("§cИспользуйте: §e/whois <player>");
        commands.dispatch(steve, "whois Steve");
        verify(steve).sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
        // This proves Steve got exactly one message in total, so nothing follows the refusal.
        verify(steve).sendMessage(anyString());
    }

    @Test
    void setHomeThenHomeTeleportsToSavedPosition() {
        commands.dispatch(steve, "sethome");
        verify(steve).sendMessage("§aТочка дома успешно установлена!");
        // The home is saved under the lowercase name with separate coordinate keys.
        assertEquals(-5, new Config(new File(dataFolder, "homes.yml"), Config.YAML).getInt("steve.z"));
        standAt(200, 70, 300);
        commands.dispatch(steve, "home");
        assertTeleportedTo(10, 64, -5);
        verify(steve).sendMessage("§aВы успешно телепортированы домой!");
    }

    @Test
    void homeWithoutHome() {
        commands.dispatch(steve, "home");
        verify(steve).sendMessage("§cУ Вас нет точки дома! Используйте: /sethome");
        verify(steve, never()).teleport(any(Position.class));
    }

    @Test
    void delHomeThenHomeAndDelHomeAgain() {
        commands.dispatch(steve, "sethome");
        commands.dispatch(steve, "delhome");
        verify(steve).sendMessage("§aТочка дома успешно удалена!");
        commands.dispatch(steve, "home");
        commands.dispatch(steve, "delhome");
        // Two matches are expected: home after the deletion, and the second delhome, both report
        // that no home exists.
        verify(steve, times(2)).sendMessage("§cУ Вас нет точки дома! Используйте: /sethome");
        verify(steve, never()).teleport(any(Position.class));
    }

    @Test
    void homesNeedPermission() {
        // A bare mock answers false to every hasPermission call, unlike players built by TestHost.
        Player alex = mock(Player.class);
        when(alex.getName()).thenReturn("Alex");
        for (String command : new String[]{"sethome", "home", "delhome"}) {
            commands.dispatch(alex, command);
        }
        verify(alex, times(3)).sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
        // Refused commands must leave no entry for the player in homes.yml.
        assertFalse(new Config(new File(dataFolder, "homes.yml"), Config.YAML).exists("alex"));
    }
}
