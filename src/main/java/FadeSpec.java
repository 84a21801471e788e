/**
 * The fade effect a focused list row names in its style (attribute 88, with the name "fadein" as
 * attribute 181). It carries no settings.
 */
public class FadeSpec {
}
