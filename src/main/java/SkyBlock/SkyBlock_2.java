/*
 * Adds an /is command set and a death listener to a Nukkit server so each player can own a small
 * floating island. The methods share two YAML stores: the plugin's default config holds one lobby
 * point, and islands.yml holds, under each player's lowercased name, an island origin and an
 * optional home point. onCommand dispatches on the first argument, and create calls makeIsland,
 * which picks a free spot with isIslandNear, records it, builds the blocks, gives items and
 * teleports the player. The lobby and home subcommands and the death handler read the stored
 * points back and teleport the player. The death handler falls back from home to teleportLobby,
 * and teleportLobby falls back to the level's safe spawn.
 */
package SkyBlock;

import cn.nukkit.Player;
import cn.nukkit.block.Bedrock;
import cn.nukkit.block.Dirt;
import cn.nukkit.block.Grass;
import cn.nukkit.block.Sand;
import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.player.PlayerDeathEvent;
import cn.nukkit.item.Item;
import cn.nukkit.level.Level;
import cn.nukkit.level.Position;
import cn.nukkit.level.generator.object.tree.ObjectTree;
import cn.nukkit.math.NukkitRandom;
import cn.nukkit.math.Vector3;
import cn.nukkit.plugin.PluginBase;
import cn.nukkit.utils.Config;
import cn.nukkit.utils.TextFormat;

import java.io.File;

/**
 * The main plugin class is also its own event listener, registered in onEnable.
 */
public class SkyBlock_2 extends PluginBase implements Listener {

    /**
     * Store for islands.yml, keyed by lowercased player name, where each entry can hold
     * island.x/y/z/world and home.x/y/z/world; it is separate from getConfig(), which holds only
     * the lobby keys.
     */
    private Config config;

    public void onEnable() {
        // The field is assigned only here, so command and death handling rely on the plugin having
        // been enabled first.
        config = new Config(new File(getDataFolder(), "islands.yml"), Config.YAML);

        // Copies the plugin's default config.yml into the data folder when it is absent;
        // getConfig() later carries the lobby keys.
        saveDefaultConfig();
        // Registering this instance is what makes onDeathEvent receive PlayerDeathEvent.
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("§aSkyBlock successfully loaded!");


    }

    public void onDisable() {
        getLogger().info("§cSkyBlock successfully disabled");
    }

    /**
     * Returns true on every path, so the server never treats the command as misused, even for an
     * unknown subcommand.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equals("is")) {
            // Without this guard, args[0] below would throw on an empty argument list, so it must
            // come before the sender check.
            if (args.length < 1) {
                sender.sendMessage(TextFormat.colorize("К сожалению такой субкоманды нет, пожалуйста, используйте: &e/is help"));
                return true;
            }
            // Console senders may only run help, because every other subcommand casts sender to
            // Player.
            if (!(sender instanceof Player) && !args[0].equals("help")) {
                sender.sendMessage("§cЭту команду можно использовать только в игре!");
                return true;
            }
            // Lowercasing merges names that differ only in case: players Steve and steve share the
            // key steve.
            String username = sender.getName().toLowerCase();
            // A first argument that matches no case falls past the switch to the final return with
            // no reply.
            switch (args[0]) {


                // There is no permission check, so any in-game player can go to the lobby.
                case "lobby":
                    teleportLobby(username);
                    return true;

                case "setlobby":
                    // Only the broad is or is.command nodes allow this, with no per-subcommand
                    // node like create or delete have.
                    if (!sender.hasPermission("is") && !sender.hasPermission("is.command")) {
                        sender.sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
                        return true;
                    }

                    // Floor coordinates are stored as ints so teleportLobby can cast them straight
                    // back with (int).
                    getConfig().set("lobby.x", ((Player) sender).getFloorX());
                    getConfig().set("lobby.y", ((Player) sender).getFloorY());
                    getConfig().set("lobby.z", ((Player) sender).getFloorZ());
                    getConfig().set("lobby.world", ((Player) sender).getLevel().getName());
                    // The lobby lives in config.yml, so saveConfig() is used here rather than
                    // config.save().
                    saveConfig();
                    sender.sendMessage("§aВы успешно установили точку лобби!");
                    return true;


                // Create accepts is, is.command or is.command.create, then checks the lobby world
                // first and an existing island second.
                case "create":
                    if (sender.hasPermission("is") || sender.hasPermission("is.command") || sender.hasPermission("is.command.create")) {
                        // Compares the current level name with the stored lobby world; with no
                        // lobby set, getNested gives null, equals returns false, and creation is
                        // allowed.
                        if (((Player) sender).getLevel().getName().equals(getConfig().getNested("lobby.world"))) {
                            sender.sendMessage("§eВы не можете создать остров на территории лобби!");
                            sender.sendMessage("§cПожалуйста, используйте: /is lobby!");
                            return true;
                        }
                        // Any entry under the name counts as an existing island, so a second
                        // create is refused until delete removes it.
                        if (config.getNested(username) != null) {
                            sender.sendMessage("§eУ Вас уже есть остров!");
                            return true;
                        }
                        // makeIsland looks the player up again by the lowercased name instead of
                        // using sender.
                        makeIsland(username);
                    } else {
                        sender.sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
                    }
                    return true;


                case "delete":
                    if (sender.hasPermission("is") || sender.hasPermission("is.command") || sender.hasPermission("is.command.delete")) {
                        // Anything but exactly one extra argument shows only the prompt; /is
                        // delete yes now also ends here, since its length is 3.
                        if (args.length != 2) {
                            sender.sendMessage("Are you sure? Use /is delete yes to confirm");
                            sender.sendMessage("§cВы точно хотите удалить остров?");
                            sender.sendMessage(TextFormat.colorize("&aПожалуйста, используйте: &e/is delete yes &aдля подтверждения"));
                            return true;
                        } else if (args[1].equals("yes")) {
                            if (config.getNested(username) != null) {
                                // Removes the player's whole entry, home point included, so a
                                // later /is home finds nothing.
                                config.removeNested(username);
                                config.save();
                                sender.sendMessage("§aВаш остров был успешно удален!");
                            } else {
                                sender.sendMessage("§cВы ещё не создали остров!");
                            }
                            return true;
                        } else if (args[1].equals("no")) {
                            sender.sendMessage("§aВы отменили удаление острова!");
                            return true;
                        } else {
                            sender.sendMessage(TextFormat.colorize("&cНеизвестная субкоманда: &b" + args[1]));
                            sender.sendMessage(TextFormat.colorize("&cИспользуйте: &e/is delete &7<&ayes&7|&cno&7>"));
                        }
                    } else {
                        sender.sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
                        return true;
                    }
                    return true;

                case "sethome":
                    if (sender.hasPermission("is") || sender.hasPermission("is.command") || sender.hasPermission("is.command.sethome")) {
                        if (args.length != 2) {
                            sender.sendMessage("§aВы точно хотите создать точку дома?");
                            sender.sendMessage(TextFormat.colorize("&aПожалуйста, используйте: &e/is sethome yes &aдля подтверждения"));
                            return true;
                        } else if (args[1].equals("yes")) {
                            // A home can be stored only once makeIsland has written the island
                            // keys; the point saved is the block position the player stands on, in
                            // their current level.
                            if (config.getNested(username + ".island") != null) {
                                sender.sendMessage("§bУстанавливается точка дома...");
                                config.set(username + ".home.x", ((Player) sender).getFloorX());
                                config.set(username + ".home.y", ((Player) sender).getFloorY());
                                config.set(username + ".home.z", ((Player) sender).getFloorZ());
                                config.set(username + ".home.world", ((Player) sender).getLevel().getName());
                                // The yes branch has no return of its own and reaches the shared
                                // return true after the if chain.
                                config.save();
                                sender.sendMessage("§aТочка дома успешно установлена!");
                            } else {
                                sender.sendMessage("§cВы ещё не создали остров!");
                            }
                        } else if (args[1].equals("no")) {
                            sender.sendMessage("§cВы отменили создание точки дома!");
                            return true;
                        } else {
                            sender.sendMessage(TextFormat.colorize("&cНеизвестная субкоманда: &b" + args[1]));
                            sender.sendMessage(TextFormat.colorize("&cИспользуйте: &e/is sethome &7<&ayes&7|&cno&7>"));
                        }
                    } else {
                        sender.sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
                    }
                    return true;

                    case "home":
                    if (sender.hasPermission("is") || sender.hasPermission("is.command") || sender.hasPermission("is.command.home")) {


                        // Checks the home section rather than island, so a player who created an
                        // island but never ran sethome gets the message below.
                        if (config.getNested(username + ".home") != null) {
                            // The casts match the int values that sethome writes with getFloorX,
                            // getFloorY and getFloorZ.
                            int x = (int) config.getNested(username + ".home.x");
                            int y = (int) config.getNested(username + ".home.y");
                            int z = (int) config.getNested(username + ".home.z");
                            // The world is stored by name and resolved here to a loaded Level for
                            // the Position.
                            Level world = getServer().getLevelByName(String.valueOf((Object) config.getNested(username + ".home.world")));

                            ((Player) sender).teleport(new Position(x, y, z, world));
                        } else {
                            sender.sendMessage("You don't have an island. Use /is create to make one");
                        }
                    } else {
                        sender.sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
                    }
                    return true;

                case "help":
                    // Help checks is or is.help rather than is.command, and it is the only
                    // subcommand console senders reach.
                    if (sender.hasPermission("is") || sender.hasPermission("is.help")) {
                        sender.sendMessage(TextFormat.GREEN + "[Island] Список всех доступных команд:");
                        sender.sendMessage(TextFormat.GREEN + "/is lobby - Телепортирует вас в лобби.");
                        sender.sendMessage(TextFormat.GREEN + "/is create - Создает новый остров для выживания.");
                        sender.sendMessage(TextFormat.GREEN + "/is sethome - Создает новую точку дома");
                        sender.sendMessage(TextFormat.GREEN + "/is home - Телепортирует вас домой");
                    } else {
                        sender.sendMessage("§cУ Вас недостаточно прав для использования этой команды!");
                    }
                    return true;

            }
        }
        // Also reached for commands other than is, which are consumed with no output.
        return true;
    }

    /**
     * Builds a new island for the named player in the level they stand in and records its origin
     * in islands.yml. The origin is the corner block at (randX, 100, randZ), and the three layers
     * cover x and z offsets 1 to 6, a 6 by 6 square of 36 blocks per layer, so the corner column
     * touches that square only diagonally.
     */
    public void makeIsland(String name) {
        Player player = getServer().getPlayer(name);
        // This random source only picks the origin; the tree below gets its own.
        NukkitRandom random = new NukkitRandom();
        int randX;
        int randZ;
        do {
            // Each axis is drawn on its own from 30 to 1000, and the loop retries while
            // isIslandNear reports an island of this world within 8 on both axes. With an island
            // at (100, 100), a draw of (105, 107) is rejected because 5 and 7 are both at most 8,
            // while (105, 120) is accepted because 20 exceeds 8.
            randX = random.nextRange(30, 1000);
            randZ = random.nextRange(30, 1000);
        } while (isIslandNear(player.getLevel().getName(), randX, randZ));
        // The height is fixed: grass at 100, sand at 99, dirt at 98, with the tree and the spawn
        // point above.
        int Y = 100;
        Level level = player.getLevel();

        config.set(name + ".island.x", randX);
        config.set(name + ".island.y", Y);
        config.set(name + ".island.z", randZ);
        config.set(name + ".island.world", player.getLevel().getName());
        // Saving before placing blocks puts the origin on disk, where isIslandNear will see it on
        // the next create.
        config.save();

        // The origin column has bedrock on top, with sand and dirt placed beneath it further down.
        level.setBlock(new Vector3(randX, Y, randZ), new Bedrock());

        // Top layer: grass over x offsets 6 down to 1, one row of z offsets 6 down to 1 per x
        // offset.
        level.setBlock(new Vector3(randX + 6, Y, randZ + 6), new Grass());
        level.setBlock(new Vector3(randX + 6, Y, randZ + 5), new Grass());
        level.setBlock(new Vector3(randX + 6, Y, randZ + 4), new Grass());
        level.setBlock(new Vector3(randX + 6, Y, randZ + 3), new Grass());
        level.setBlock(new Vector3(randX + 6, Y, randZ + 2), new Grass());
        level.setBlock(new Vector3(randX + 6, Y, randZ + 1), new Grass());

        level.setBlock(new Vector3(randX + 5, Y, randZ + 6), new Grass());
        level.setBlock(new Vector3(randX + 5, Y, randZ + 5), new Grass());
        level.setBlock(new Vector3(randX + 5, Y, randZ + 4), new Grass());
        level.setBlock(new Vector3(randX + 5, Y, randZ + 3), new Grass());
        level.setBlock(new Vector3(randX + 5, Y, randZ + 2), new Grass());
        level.setBlock(new Vector3(randX + 5, Y, randZ + 1), new Grass());

        level.setBlock(new Vector3(randX + 4, Y, randZ + 6), new Grass());
        level.setBlock(new Vector3(randX + 4, Y, randZ + 5), new Grass());
        level.setBlock(new Vector3(randX + 4, Y, randZ + 4), new Grass());
        level.setBlock(new Vector3(randX + 4, Y, randZ + 3), new Grass());
        level.setBlock(new Vector3(randX + 4, Y, randZ + 2), new Grass());
        level.setBlock(new Vector3(randX + 4, Y, randZ + 1), new Grass());

        level.setBlock(new Vector3(randX + 3, Y, randZ + 6), new Grass());
        level.setBlock(new Vector3(randX + 3, Y, randZ + 5), new Grass());
        level.setBlock(new Vector3(randX + 3, Y, randZ + 4), new Grass());
        level.setBlock(new Vector3(randX + 3, Y, randZ + 3), new Grass());
        level.setBlock(new Vector3(randX + 3, Y, randZ + 2), new Grass());
        level.setBlock(new Vector3(randX + 3, Y, randZ + 1), new Grass());

        level.setBlock(new Vector3(randX + 2, Y, randZ + 6), new Grass());
        level.setBlock(new Vector3(randX + 2, Y, randZ + 5), new Grass());
        level.setBlock(new Vector3(randX + 2, Y, randZ + 4), new Grass());
        level.setBlock(new Vector3(randX + 2, Y, randZ + 3), new Grass());
        level.setBlock(new Vector3(randX + 2, Y, randZ + 2), new Grass());
        level.setBlock(new Vector3(randX + 2, Y, randZ + 1), new Grass());

        level.setBlock(new Vector3(randX + 1, Y, randZ + 6), new Grass());
        level.setBlock(new Vector3(randX + 1, Y, randZ + 5), new Grass());
        level.setBlock(new Vector3(randX + 1, Y, randZ + 4), new Grass());
        level.setBlock(new Vector3(randX + 1, Y, randZ + 3), new Grass());
        level.setBlock(new Vector3(randX + 1, Y, randZ + 2), new Grass());
        level.setBlock(new Vector3(randX + 1, Y, randZ + 1), new Grass());

        // Second layer, one block down: sand under the corner and under each grass block of the
        // square.
        level.setBlock(new Vector3(randX, Y - 1, randZ), new Sand());

        level.setBlock(new Vector3(randX + 6, Y - 1, randZ + 6), new Sand());
        level.setBlock(new Vector3(randX + 6, Y - 1, randZ + 5), new Sand());
        level.setBlock(new Vector3(randX + 6, Y - 1, randZ + 4), new Sand());
        level.setBlock(new Vector3(randX + 6, Y - 1, randZ + 3), new Sand());
        level.setBlock(new Vector3(randX + 6, Y - 1, randZ + 2), new Sand());
        level.setBlock(new Vector3(randX + 6, Y - 1, randZ + 1), new Sand());

        level.setBlock(new Vector3(randX + 5, Y - 1, randZ + 6), new Sand());
        level.setBlock(new Vector3(randX + 5, Y - 1, randZ + 5), new Sand());
        level.setBlock(new Vector3(randX + 5, Y - 1, randZ + 4), new Sand());
        level.setBlock(new Vector3(randX + 5, Y - 1, randZ + 3), new Sand());
        level.setBlock(new Vector3(randX + 5, Y - 1, randZ + 2), new Sand());
        level.setBlock(new Vector3(randX + 5, Y - 1, randZ + 1), new Sand());

        level.setBlock(new Vector3(randX + 4, Y - 1, randZ + 6), new Sand());
        level.setBlock(new Vector3(randX + 4, Y - 1, randZ + 5), new Sand());
        level.setBlock(new Vector3(randX + 4, Y - 1, randZ + 4), new Sand());
        level.setBlock(new Vector3(randX + 4, Y - 1, randZ + 3), new Sand());
        level.setBlock(new Vector3(randX + 4, Y - 1, randZ + 2), new Sand());
        level.setBlock(new Vector3(randX + 4, Y - 1, randZ + 1), new Sand());

        level.setBlock(new Vector3(randX + 3, Y - 1, randZ + 6), new Sand());
        level.setBlock(new Vector3(randX + 3, Y - 1, randZ + 5), new Sand());
        level.setBlock(new Vector3(randX + 3, Y - 1, randZ + 4), new Sand());
        level.setBlock(new Vector3(randX + 3, Y - 1, randZ + 3), new Sand());
        level.setBlock(new Vector3(randX + 3, Y - 1, randZ + 2), new Sand());
        level.setBlock(new Vector3(randX + 3, Y - 1, randZ + 1), new Sand());

        level.setBlock(new Vector3(randX + 2, Y - 1, randZ + 6), new Sand());
        level.setBlock(new Vector3(randX + 2, Y - 1, randZ + 5), new Sand());
        level.setBlock(new Vector3(randX + 2, Y - 1, randZ + 4), new Sand());
        level.setBlock(new Vector3(randX + 2, Y - 1, randZ + 3), new Sand());
        level.setBlock(new Vector3(randX + 2, Y - 1, randZ + 2), new Sand());
        level.setBlock(new Vector3(randX + 2, Y - 1, randZ + 1), new Sand());

        level.setBlock(new Vector3(randX + 1, Y - 1, randZ + 6), new Sand());
        level.setBlock(new Vector3(randX + 1, Y - 1, randZ + 5), new Sand());
        level.setBlock(new Vector3(randX + 1, Y - 1, randZ + 4), new Sand());
        level.setBlock(new Vector3(randX + 1, Y - 1, randZ + 3), new Sand());
        level.setBlock(new Vector3(randX + 1, Y - 1, randZ + 2), new Sand());
        level.setBlock(new Vector3(randX + 1, Y - 1, randZ + 1), new Sand());

        // Third layer, two blocks down: dirt under the corner and the whole square, making the
        // island three blocks thick.
        level.setBlock(new Vector3(randX, Y - 2, randZ), new Dirt());
        level.setBlock(new Vector3(randX + 6, Y - 2, randZ + 6), new Dirt());
        level.setBlock(new Vector3(randX + 6, Y - 2, randZ + 5), new Dirt());
        level.setBlock(new Vector3(randX + 6, Y - 2, randZ + 4), new Dirt());
        level.setBlock(new Vector3(randX + 6, Y - 2, randZ + 3), new Dirt());
        level.setBlock(new Vector3(randX + 6, Y - 2, randZ + 2), new Dirt());
        level.setBlock(new Vector3(randX + 6, Y - 2, randZ + 1), new Dirt());

        level.setBlock(new Vector3(randX + 5, Y - 2, randZ + 6), new Dirt());
        level.setBlock(new Vector3(randX + 5, Y - 2, randZ + 5), new Dirt());
        level.setBlock(new Vector3(randX + 5, Y - 2, randZ + 4), new Dirt());
        level.setBlock(new Vector3(randX + 5, Y - 2, randZ + 3), new Dirt());
        level.setBlock(new Vector3(randX + 5, Y - 2, randZ + 2), new Dirt());
        level.setBlock(new Vector3(randX + 5, Y - 2, randZ + 1), new Dirt());

        level.setBlock(new Vector3(randX + 4, Y - 2, randZ + 6), new Dirt());
        level.setBlock(new Vector3(randX + 4, Y - 2, randZ + 5), new Dirt());
        level.setBlock(new Vector3(randX + 4, Y - 2, randZ + 4), new Dirt());
        level.setBlock(new Vector3(randX + 4, Y - 2, randZ + 3), new Dirt());
        level.setBlock(new Vector3(randX + 4, Y - 2, randZ + 2), new Dirt());
        level.setBlock(new Vector3(randX + 4, Y - 2, randZ + 1), new Dirt());

        level.setBlock(new Vector3(randX + 3, Y - 2, randZ + 6), new Dirt());
        level.setBlock(new Vector3(randX + 3, Y - 2, randZ + 5), new Dirt());
        level.setBlock(new Vector3(randX + 3, Y - 2, randZ + 4), new Dirt());
        level.setBlock(new Vector3(randX + 3, Y - 2, randZ + 3), new Dirt());
        level.setBlock(new Vector3(randX + 3, Y - 2, randZ + 2), new Dirt());
        level.setBlock(new Vector3(randX + 3, Y - 2, randZ + 1), new Dirt());

        level.setBlock(new Vector3(randX + 2, Y - 2, randZ + 6), new Dirt());
        level.setBlock(new Vector3(randX + 2, Y - 2, randZ + 5), new Dirt());
        level.setBlock(new Vector3(randX + 2, Y - 2, randZ + 4), new Dirt());
        level.setBlock(new Vector3(randX + 2, Y - 2, randZ + 3), new Dirt());
        level.setBlock(new Vector3(randX + 2, Y - 2, randZ + 2), new Dirt());
        level.setBlock(new Vector3(randX + 2, Y - 2, randZ + 1), new Dirt());

        level.setBlock(new Vector3(randX + 1, Y - 2, randZ + 6), new Dirt());
        level.setBlock(new Vector3(randX + 1, Y - 2, randZ + 5), new Dirt());
        level.setBlock(new Vector3(randX + 1, Y - 2, randZ + 4), new Dirt());
        level.setBlock(new Vector3(randX + 1, Y - 2, randZ + 3), new Dirt());
        level.setBlock(new Vector3(randX + 1, Y - 2, randZ + 2), new Dirt());
        level.setBlock(new Vector3(randX + 1, Y - 2, randZ + 1), new Dirt());

        // Grows a tree on the grass at the far corner of the square, offset (6, 6), one block
        // above the top layer, passing a fresh random source and 0 as the type argument.
        ObjectTree.growTree(level, randX + 6, Y + 1, randZ + 6, new NukkitRandom(), 0);
        // Places the player five blocks above the bedrock origin, so they come down onto the
        // island's corner column.
        player.teleport(new Position(randX, Y + 5, randZ, level));

        player.sendMessage("§aДобро пожаловать на ваш новый остров");
        player.sendMessage(TextFormat.colorize("Если вы хотите удалить остров, используйте: &e/is delete"));
        player.sendMessage(TextFormat.colorize("Список команд: &e/is help"));

        // starter items
        player.getInventory().addItem(Item.get(287, 0, 5));
        // Each call passes an item id, meta 0 and a stack count, and the one-argument calls give a
        // single item; across the list the counts are 5, 5, 5, 2, 1, 5, 1, 1, 6 and 1.
        player.getInventory().addItem(Item.get(388, 0, 5));
        player.getInventory().addItem(Item.get(6, 0, 5));
        player.getInventory().addItem(Item.get(8, 0, 2));
        player.getInventory().addItem(Item.get(10));
        player.getInventory().addItem(Item.get(295, 0, 5));
        player.getInventory().addItem(Item.get(362));
        player.getInventory().addItem(Item.get(81));
        player.getInventory().addItem(Item.get(265, 0, 6));
        player.getInventory().addItem(Item.get(54));

        // Logged with the lowercased name passed in, not the player's display name.
        getLogger().info(name + "§e" + " создал новый остров!!");
    }

    // an island with its tree takes x..x+8 and z..z+8, so one that starts 8 or fewer blocks away overlaps it
    private boolean isIslandNear(String world, int x, int z) {
        // Walks the top-level keys of islands.yml, one per owner, and matches only when the world
        // is the same and both axis distances are at most 8. With an island at (500, 500), a
        // candidate at (509, 500) passes because its x distance is 9.
        for (String owner : config.getKeys(false)) {
            if (world.equals(config.getString(owner + ".island.world"))
                    && Math.abs(config.getInt(owner + ".island.x") - x) <= 8
                    && Math.abs(config.getInt(owner + ".island.z") - z) <= 8) {
                // One match is enough to reject the candidate, and false comes only after every
                // owner has been checked, including when the file has no keys.
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the player up by the given name, which is lowercased when called from onCommand and
     * left as is when called from onDeathEvent.
     */
    public void teleportLobby(String username) {
        Player p = getServer().getPlayer(username);
        // A lobby section exists only after /is setlobby has run; until then, players go to the
        // safe spawn of the level they are in.
        if (getConfig().getNested("lobby") != null) {
            // The casts match the int floor coordinates that setlobby stores.
            int x = (int) getConfig().getNested("lobby.x");
            int y = (int) getConfig().getNested("lobby.y");
            int z = (int) getConfig().getNested("lobby.z");
            // The lobby world is stored by name and resolved here to a loaded Level, the same way
            // home does it.
            Level world = getServer().getLevelByName(String.valueOf((Object) getConfig().getNested("lobby.world")));

            p.teleport(new Position(x, y, z, world));
            p.sendMessage("§aВы успешно телепоритрованны в лобби!");
        } else {
            p.teleport(p.getLevel().getSafeSpawn());
            p.sendMessage("§cПожалуйста, установите точку лобби!");
            p.sendMessage("§aВы успешно телепоритрованны на спавн!");
        }
    }
    /**
     * On a player's death, sends them to their home if one is set and otherwise through
     * teleportLobby, then cancels the event.
     */
    @EventHandler
    public void onDeathEvent(PlayerDeathEvent event){
        // Lowercased to match the islands.yml keys written by the command handlers.
        String username = event.getEntity().getName().toLowerCase();
        Player p = getServer().getPlayer(username);

        if (config.getNested(username + ".home") != null) {
            int x = (int) config.getNested(username + ".home.x");
            int y = (int) config.getNested(username + ".home.y");
            int z = (int) config.getNested(username + ".home.z");
            Level world = getServer().getLevelByName(String.valueOf((Object) config.getNested(username + ".home.world")));

            p.teleport(new Position(x, y, z, world));
        } else{
            // Passes the entity's original name rather than the lowercased username.
            teleportLobby(event.getEntity().getName());
        }
        // Both branches reach this, so cancelling always follows the teleport call.
        event.setCancelled();
    }
}
