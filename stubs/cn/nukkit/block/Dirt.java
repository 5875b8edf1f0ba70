// Stand-in for the older Nukkit block class Dirt, which PowerNukkit serves as BlockDirt.
// It only hands on to that class; it ships in target/stubs.jar on the server's classpath.
package cn.nukkit.block;

public class Dirt extends BlockDirt {
}
