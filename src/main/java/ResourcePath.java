/**
 * Keeps a name with a path forced to start and end with "/", so "img" becomes "/img/" and "/img/"
 * is unchanged.
 */
public final class ResourcePath
{
  String path;
  String name;

  ResourcePath(String name, String path)
  {
    this.path = path;
    this.name = name;
    if (!this.path.startsWith("/"))
      this.path = ("/" + this.path);
    if (!this.path.endsWith("/"))
      this.path += "/";
  }
}
