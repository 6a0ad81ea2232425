// Stand-in for a library's resource type.
package services;

public class Resource {
}
