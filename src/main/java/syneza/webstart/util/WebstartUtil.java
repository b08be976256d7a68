/*
 * Wraps process exit and Jetty server start and stop in instance methods, and turns command-line
 * "name=value" arguments into a map from which integer settings are read with a fallback default.
 * The injected logger is the only state, and it is used only when an integer setting is absent or
 * cannot be parsed.
 */
package syneza.webstart.util;

import java.beans.ConstructorProperties;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.jetty.server.Server;

public class WebstartUtil
{
  private final Logger logger;

  public void systemExit(
    int status)
  {
    System.exit(status);
  }

  public void startServer(
    Server server)
    throws Exception
  {
    server.start();
  }

  public void stopServer(
    Server server)
    throws Exception
  {
    server.stop();
  }

  /**
   * Splits each "name=value" argument on '=' into a map; a name without a value maps to "".
   */
  public Map<String, String> getArguments(
    String[] args)
  {
    Map<String, String> argumentMap = new HashMap<>();

    StringTokenizer tokenizer;
    String name;
    String value;

    for (int i = 0; i < args.length; i++)
    {
      tokenizer = new StringTokenizer(args[i], "=");
      // Loops over every token, so "a=b=c" also maps c to ""; empty tokens are skipped, so "=x"
      // maps x to "", and a repeated name keeps its last value.
      while (tokenizer.hasMoreTokens())
      {
        name = tokenizer.nextToken();

        value = "";

        if (tokenizer.hasMoreTokens())
        {
          value = tokenizer.nextToken();
        }

        argumentMap.put(name, value);
      }
    }

    return argumentMap;
  }

  public int getIntegerParameter(
    Map<String, String> args,
    String key,
    int defaultValue)
  {
    int value = defaultValue;

    if (args.containsKey(key))
    {
      try
      {
        // A null or non-numeric value throws here, and the default is kept.
        value = Integer.parseInt(args.get(key));
      }
      catch (Exception x)
      {
        logger.log(Level.SEVERE,
          String.format("Invalid value for [%s]. Using the default [%d]",
            key, defaultValue));
      }
    }
    else
    {
      logger.log(Level.WARNING,
        String.format(
            "Start port is not given with [%s]. Using the default [%d]",
            key, defaultValue));
    }

    return value;
  }

  @ConstructorProperties("logger")
  @Inject
  public WebstartUtil(
    Logger logger)
  {
    this.logger = logger;
  }
}
