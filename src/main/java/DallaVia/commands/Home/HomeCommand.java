package DallaVia.commands.Home;

import DallaVia.DallaVia_2;
import DallaVia.commands.Commands;
import DallaVia.util.Message;

import cn.nukkit.command.CommandSender;

public class HomeCommand extends Commands {

    private DallaVia_2 plugin;

    public HomeCommand(DallaVia_2 plugin) {
        super("home", Message.CMD_BREAK_DESCRIPTION, "/home");
        this.setPermission("dallavia.commands.home");
        this.plugin = plugin;
    }

    @Override
    public boolean execute(final CommandSender sender, final String commandLabel, final String[] args) {
        if(!sender.hasPermission(this.getPermission())) {
            Message.YOU_DONT_HAVE_PERMISSION.print(sender,'c');
        } else if(args.length == 0) {
            sender.sendMessage("");
        }

        return true;
    }
}
