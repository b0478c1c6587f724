// Stand-in for the Facebook SDK's Graph API response: handed to the request's callback beside the fields.
package com.facebook

class GraphResponse
