// Stand-in for the older Nukkit block class Sand, which PowerNukkit serves as BlockSand.
// It only hands on to that class; it ships in target/stubs.jar on the server's classpath.
package cn.nukkit.block;

public class Sand extends BlockSand {
}
