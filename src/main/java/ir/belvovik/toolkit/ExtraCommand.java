/*
 * Runs scripted commands chosen by name. receivesms attaches an SMS listener to a port, form
 * reads, fills or submits the last shown form, sendsms sends a text message, and sendpost or
 * sendget makes an HTTP request. Arguments arrive as string tokens, most of them passed through
 * Midlet.instance.processArg. Outcomes are reported by running action strings from later tokens
 * through processAction. invoke returns a value only for form element lookups and null for every
 * other path.
 */
package ir.belvovik.toolkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Context;
import unnamed.FormPanel;
import unnamed.MessageReceiver;
import unnamed.Strings;

public class ExtraCommand implements Invoker {
	
	/**
	 * Maps port number strings to their SmsListener so that repeated receivesms calls on one port
	 * share a single receiver.
	 */
	private Hashtable receivers;

	public ExtraCommand() {
		receivers = new Hashtable();
	}

	public Object invoke(String command, String[] command_tokens) {
		Localizer loc = Localizer.getInstance();
		if ("receivesms".equals(command)) {
			/*
			 * receivesms:portNumber:text:multiple:override:success-action:
			 * error-action:security-error-action
			 */
			String portNumber = Midlet.instance.processArg(command_tokens[0]);
			// The text token is used without processArg and becomes the listener's template.
			String text = command_tokens[1];
			boolean multiple = command_tokens.length > 2 && "true".equals(Midlet.instance.processArg(command_tokens[2]));
			boolean override = command_tokens.length > 3 && "true".equals(Midlet.instance.processArg(command_tokens[3]));
			try {
				// A repeat call on the same port opens no new receiver. With override the template
				// is replaced, and otherwise the new text is appended after ';', so "a" then "b"
				// gives "a;b".
				SmsListener listener = (SmsListener) receivers.get(portNumber);
				if (listener == null) {
					listener = new SmsListener(this, portNumber, text, !multiple, command_tokens);
					MessageReceiver receiver = new MessageReceiver(Integer.parseInt(portNumber), multiple);
					receiver.setListener(listener);
					receiver.start();
					receivers.put(portNumber, listener);
				} else {
					if (override)
						listener.template = text;
					else
						listener.template += (";" + text);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A SecurityException runs token 6 when it exists, and any other error, including
				// a non-numeric port, runs token 5 when it exists.
				if (command_tokens.length > 6 && (e instanceof SecurityException))
					Midlet.instance.processAction(command_tokens[6]);
				else if (command_tokens.length > 5)
					Midlet.instance.processAction(command_tokens[5]);
			}
		} else if ("form".equals(command)) {
			FormPanel lastForm = Midlet.instance.getLastForm();
			if (lastForm != null) {
				Hashtable cells = TransferScreen.collectValues(lastForm);
				String action = Midlet.instance.processArg(command_tokens[0]);
				// element returns one cell's value as text, or "" when the cell is missing.
				// loadcombo fills a choice using tokens 1 and 2, and send submits every cell.
				if ("element".equals(action)) {
					if (command_tokens.length > 1) {
						Object value = cells.get(Midlet.instance.processArg(command_tokens[1]));
						if (value == null)
							return "";
						return value.toString();
					}
				} else if ("loadcombo".equals(action)) {
					if (command_tokens.length > 2)
						TransferScreen.setChoiceItems(lastForm, Midlet.instance.processArg(command_tokens[1]), Midlet.instance.processArg(command_tokens[2]));
				} else if ("send".equals(action)) {
					if (cells.size() > 0) {
						String type = Midlet.instance.processArg(command_tokens[1]); 
						if ("sms".equals(type) || "http".equals(type)) {
							StringBuffer query = new StringBuffer();
							Enumeration e = cells.keys();
							while (e.hasMoreElements()) {
								Object key = e.nextElement();
								query.append(key).append("=");
								// SMS bodies are key=value lines, each ending in "\n". HTTP bodies
								// are key=value pairs with url-encoded values, each followed by
								// '&'.
								if ("sms".equals(type))
									query.append(cells.get(key)).append("\n");
								else if ("http".equals(type))
									try {
										query.append(Strings.urlEncode(cells.get(key).toString())).append("&");
									} catch (Exception ex) {
									}
							}
							StringBuffer buffer =  new StringBuffer();
							if ("sms".equals(type)) {
								// The send is rebuilt as a nested command whose tokens line up
								// with the handlers below. SMS becomes
								// "c:sendsms:<query>:<destination>:0:<wait>:<sent>:<fail>:<permission>".
								// HTTP becomes
								// "c:sendpost:<query>:<url>:<wait>:<sent>:<fail>:<permission>", so
								// there the sent message acts as the postback template.
								buffer.append("c:sendsms:").append(Midlet.instance.encodeString(query.toString())).append(":");
								buffer.append(Midlet.instance.processArg(command_tokens[2])).append(":0:");
							} else if ("http".equals(type)) {
								buffer.append("c:sendpost:").append(Midlet.instance.encodeString(query.toString())).append(":");
								buffer.append(Midlet.instance.encodeString(Midlet.instance.processArg(command_tokens[2]))).append(":");
							}
							buffer.append(loc.text("pleasewait")).append("...").append(":");
							buffer.append("{c:message1:").append(loc.text("transfer.sent")).append(":3}:");
							buffer.append("{c:message1:").append(loc.text("transfer.fail")).append(":3}:");
							buffer.append("{c:message1:").append(loc.text("transfer.permission")).append(":3}");
							Midlet.instance.processAction(buffer.toString());
						}
						// properties copies each cell into the Localizer under its own key and
						// then saves the Localizer.
						if ("properties".equals(type)) {
							Enumeration e = cells.keys();
							while (e.hasMoreElements()) {
								Object key = e.nextElement();
								loc.set(key.toString(), cells.get(key).toString());
							}
							loc.save();
						}
					}
				}
			}
		} else if ("sendsms".equals(command)) {
			/*
			 * sendsms:text:destination:port:
			 * wait-message:success-action:error-action:security-error-action
			 */
			String text = Midlet.instance.processArg(command_tokens[0]);
			String destination = Midlet.instance.processArg(command_tokens[1]);
			String port = command_tokens.length > 2 ? Midlet.instance.processArg(command_tokens[2]) : "0";
			MessageConnection connection = null;
			Context popup = null;
			port = "0".equals(port) ? "" :(":"+port);
			String smsUrl = "sms://"+destination+port;
			try {
				if (command_tokens.length > 3) {
					// A wait popup is shown only when token 3 exists and is non-empty, and it is
					// dismissed once the send finishes or fails.
					String wait = Midlet.instance.processArg(command_tokens[3]);
					if (wait.length() > 0) {
						popup = new Context(wait, -1);
						popup.show(Midlet.instance.getPaging(), 0, 0);
					}
				}
				connection = (MessageConnection) Connector.open(smsUrl);
				TextMessage textMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
				textMessage.setAddress(smsUrl);
				textMessage.setPayloadText(text);
				connection.send(textMessage);
				if (command_tokens.length > 4)
					Midlet.instance.processAction(command_tokens[4]);				
			} catch (SecurityException e) {
				if (command_tokens.length > 6)
					Midlet.instance.processAction(command_tokens[6]);
				else if (command_tokens.length > 5)
					Midlet.instance.processAction(command_tokens[5]);
			} catch (final Throwable e) {
				e.printStackTrace();
				if (command_tokens.length > 5)
					Midlet.instance.processAction(command_tokens[5]);
			} finally {
				if (connection != null) {
					try {
						connection.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
			if (popup != null)
				popup.dismiss(false);
		} else if ("sendpost".equals(command) || "sendget".equals(command)) {
			String data = Midlet.instance.processArg(command_tokens[0]);
			String destination = Midlet.instance.processArg(command_tokens[1]);
			HttpConnection connection = null;
			OutputStream writer = null;
			InputStream reader = null;
			Context popup = null;
			try {
				if (command_tokens.length > 2) {
					String wait = Midlet.instance.processArg(command_tokens[2]);
					if (wait.length() > 0) {
						popup = new Context(wait, -1);
						popup.show(Midlet.instance.getPaging(), 0, 0);
					}
				}
				if ("sendpost".equals(command)) {
					// The POST body is the data encoded as UTF-8, with its byte length sent as
					// Content-Length. The User-Agent is built from the MIDlet-Name and
					// MIDlet-Version properties.
					byte [] dataBlock = data.getBytes("UTF-8");
					connection = (HttpConnection)Connector.open(destination, Connector.READ_WRITE);
					connection.setRequestMethod(HttpConnection.POST);
					connection.setRequestProperty("Content-Type", "text/plain");
					// Under MIDP, setting the same header again overwrites it, so the request goes
					// out as application/x-www-form-urlencoded.
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					StringBuffer buffer = new StringBuffer();
					buffer.append(Midlet.instance.getAppProperty("MIDlet-Name")).append("/");
					buffer.append(Midlet.instance.getAppProperty("MIDlet-Version"));
					connection.setRequestProperty("User-Agent", buffer.toString());
					connection.setRequestProperty("Content-Length", Integer.toString(dataBlock.length));
					writer = connection.openOutputStream();
					writer.write(dataBlock);
				} else {
					// GET places the data as it is after '?' in the URL, and no body is written.
					connection = (HttpConnection) Connector.open(destination+"?"+data, Connector.READ_WRITE);
					connection.setRequestMethod(HttpConnection.GET);
					connection.setRequestProperty("Content-Type", "text/plain");
				}
				int ch;
				ByteArrayOutputStream data_bytes = new ByteArrayOutputStream();
				byte [] buffer = new byte[1024];
				reader = connection.openInputStream();
				// The whole response is buffered before any action runs, and reading stops at -1
				// or on a zero-length read.
				while ((ch = reader.read(buffer)) > 0)
					data_bytes.write(buffer, 0, ch);
				if (command_tokens.length > 3) {
					try {
						data = new String(data_bytes.toByteArray(), "UTF-8");
						System.out.println(data);
						// Token 3 is an action template in which "{#http_postback}" is replaced by
						// the encoded UTF-8 response. A template such as
						// "c:message1:{#http_postback}:3" therefore receives the server's reply
						// text in place of the marker.
						data = Strings.replace(command_tokens[3], "{#http_postback}", Midlet.instance.encodeString(data));
						Midlet.instance.processAction(data);
					} catch (final Exception e) {
						throw e;
					}
				}
			} catch (SecurityException e) {
				if (popup != null)
					popup.dismiss(false);
				if (command_tokens.length > 5)
					Midlet.instance.processAction(command_tokens[5]);
				else if (command_tokens.length > 4)
					Midlet.instance.processAction(command_tokens[4]);
			} catch (final Exception e) {
				if (popup != null)
					popup.dismiss(false);
				e.printStackTrace();
				if (command_tokens.length > 4)
					Midlet.instance.processAction(command_tokens[4]);
			} finally {
				if (connection != null){
					try {
						connection.close();
					} catch (IOException e2) {
					}
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e2) {
						}
					}
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e2) {
						}
					}
				}
			}
			if (popup != null)
				popup.dismiss(false);
		}
		return null;
	}	

	/**
	 * Gives package-level code access to a given instance's port-to-listener table.
	 */
	static Hashtable getReceivers(ExtraCommand command) {
		return command.receivers;
	}
}
