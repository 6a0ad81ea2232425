// Stand-in for a library's configuration type.
package config;

public class Config {
}
