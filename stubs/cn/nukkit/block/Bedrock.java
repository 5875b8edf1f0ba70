// Stand-in for the older Nukkit block class Bedrock, which PowerNukkit serves as BlockBedrock.
// It only hands on to that class; it ships in target/stubs.jar on the server's classpath.
package cn.nukkit.block;

public class Bedrock extends BlockBedrock {
}
