/*
 * Wraps the routes from one query with a status message, which is empty when none applies.
 */
package directions;

import java.util.ArrayList;
import java.util.List;

public class RouteResult {
    public List<Route> routes ;
    public String message;

    public RouteResult(List<Route> routes){
        this.routes = routes;
        this.message = "";
    }

    public RouteResult(List<Route> routes, String message){
        this.routes = routes;
        this.message = message;
    }

    /**
     * Status-only results get an empty list, never null.
     */
    public RouteResult(String message){
        this.routes = new ArrayList<>();
        this.message = message;
    }
}
