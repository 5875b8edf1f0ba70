/*
 * Lets command subclasses pass their description as a Message constant, which is stored as its
 * uncoloured text.
 */
package DallaVia.commands;

import DallaVia.util.Message;

import cn.nukkit.command.Command;

public abstract class Commands extends Command {

    public Commands(String name, Message description, String usageMessage) {
        super(name, description.toString(), usageMessage);
    }
}
