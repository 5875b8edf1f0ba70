package DallaVia.commands.Home;

/**
 * Has no members and, unlike HomeCommand, does not extend Commands.
 */
public class SetHomeCommand {
}
